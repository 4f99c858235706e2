package backend;

public class RssApi {

	static void register(Backend backend) {
	}
}
