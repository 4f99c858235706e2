package backend;

public class LivefeedApi {

	static void register(Backend backend) {
	}
}
