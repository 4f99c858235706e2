package backend;

public class StreamApi {

	static void register(Backend backend) {
	}
}
