package backend;

public class AccountsApi {

	static void register(Backend backend) {
	}
}
