/*
 * Stand-in for the Facebook service (sign-in and status posts), which is not rebuilt here. It works in
 * memory with no network: sign-in always succeeds, and posts are kept in POSTS for the example and
 * the tests to read.
 */
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class Facebook {

	/** What was posted, each as "session token: message". */
	public static final List<String> POSTS = Collections.synchronizedList(new ArrayList<String>());

	private Facebook() {
	}

	/** Signs in and returns a new session token. */
	public static String signIn() {
		return "fb-" + UUID.randomUUID();
	}

	public static void post(String sessionToken, String message) {
		if( sessionToken == null )
			throw new IllegalStateException("Not signed in");
		POSTS.add(sessionToken + ": " + message);
	}
}
