package unnamed;

final class InviteRequest extends HttpPoster {
	/** the server's reply, parsed */
	private final JsonResponse parser;
	
	/** the screen that sent the invites */
	private final InviteScreen screen;
	
	/**
	 * Creates the request for the invite screen.
	 * 
	 * @param url
	 * @param body
	 */
	InviteRequest(InviteScreen screen, String url, byte[] body) {
		super(url, body);
		this.screen = screen;
		parser = new JsonResponse();
	}
	
	/**
	 * Parses the response and tells the screen that the invites were sent.
	 * @param obj
	 * @return the parser that should be on the game thread
	 */
	public final Object fetch(Object obj) {
		try {
			String s = new String((byte[])super.fetch(obj)).trim();
			if (s.startsWith("[")) {
				// A bare array is wrapped as the value of a "base" key so the parser always
				// receives an object.
				s = "{\"base\":" + s + "}";
			}
			parser.parse(s);
			setResult(this.parser);
			// The label changes now, and InviteSentTask runs 1500 ms later.
			screen.progressGauge.setLabel("Invites Sent...");
			// update in a moment
			Fonts.schedule(new InviteSentTask(this), 1500L);
		} catch (Exception e) {
			e.printStackTrace();
			screen.progressGauge.setLabel("Error sending invites...");
			setSuccess(false);
		} catch (Throwable e) {
			// any other failure is ignored
		}
		// The parser is returned on every path, including after a caught failure.
		return parser;
	}

	static InviteScreen getScreen(InviteRequest request) {
		return request.screen;
	}
}
