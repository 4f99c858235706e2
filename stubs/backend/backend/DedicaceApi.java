package backend;

public class DedicaceApi {

	static void register(Backend backend) {
	}
}
