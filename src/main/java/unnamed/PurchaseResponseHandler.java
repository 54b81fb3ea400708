/*
 * Handles the server reply to an upgrade purchase posted through HttpPoster. fetch reads the raw
 * response from the superclass, parses it as JSON and keeps the parser as the result. A status of
 * success updates the stored coin count, raises the upgrade by one level, saves the item catalog,
 * redraws and announces the purchase. Any other status or a failed request shows an error message.
 * Each of these paths ends with broadcastTick(5000).
 */
package unnamed;

final class PurchaseResponseHandler extends HttpPoster {

    private final JsonResponse parser;

    private final Upgrade upgrade;

    private final Game screen;

    PurchaseResponseHandler(final Game screen, final String url,
                            final byte[] bytes, final Upgrade upgrade) {
        super(url, bytes);
        this.screen = screen;
        this.upgrade = upgrade;
        parser = new JsonResponse();
    }

    public final Object fetch(Object ob) {
        try {
            // The bytes from super.fetch are decoded with the platform's default charset and
            // trimmed before the checks below.
            String responseText = new String((byte[]) super.fetch(ob)).trim();
            // wrap a bare JSON array so that it parses as an object
            if (responseText.startsWith("[")) {
                // For example, [1,2] becomes {"base":[1,2]}.
                responseText = new StringBuffer().append("{\"base\":").append(responseText).append("}").toString();
            }
            parser.parse(responseText);
            setResult(parser);
            String status;
            if ((status = parser.getString("status")).equals("success")) {
                screen.broadcastMessage(
                        new StringBuffer().append("Transaction successfully processed, ").append(upgrade.getName())
                                .append(" upgraded").toString());
                Game.getScreenOf(screen).show(true);
                // The coin count comes from the reply's chopup_coins field.
                screen.midlet.updateGameRecord(null, parser.getInt("chopup_coins"), -1, -1, -1);
                // The level is raised before the catalog is saved and the title is built, so both
                // carry the new level.
                upgrade.setLevel(upgrade.getLevel() + 1);
                SaveStorage.saveRecord(screen.itemCatalog);
                Game.getScreenOf(screen).redraw(screen.midlet.getBufferGraphics());
                screen.showTitle(
                    new StringBuffer().append("just bought ").append(upgrade.getName()).append(" Level ").append(upgrade.getLevel()).toString());
                // A ReleaseTask for this handler is scheduled to run 5000 ms later.
                Fonts.scheduleTask(new ReleaseTask(this), 5000L);
                screen.broadcastTick(5000);
            } else if (status.equals("failed")) {
                screen.broadcastMessage(
                        "Error processing the transaction. Please check your data connection and try again...");
                screen.broadcastTick(5000);
            } else {
                screen.broadcastMessage(
                        "Error processing the transaction. Please check your data connection and try again...");
                screen.broadcastTick(5000);
            }
        } catch (Exception exception) {
            screen.broadcastTick(5000);
            setSuccess(false);
        }
        // The parser is returned on every path, even after an exception.
        return parser;
    }

    /**
     * Called for a failed request; shows the same error text as a failed status.
     */
    protected final void onFailure() {
        super.onFailure();
        screen.broadcastMessage("Error processing the transaction. Please check your data connection and try again...");
        screen.broadcastTick(5000);
    }

    static Game getGame(PurchaseResponseHandler handler) {
        return handler.screen;
    }
}
