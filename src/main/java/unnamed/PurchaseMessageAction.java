/*
 * On each press, switches the confirm screen's terms label between a contact notice and the
 * purchase price.
 */
package unnamed;

final class PurchaseMessageAction extends Listener2 {

	private int messageState;
	private final PurchaseConfirmScreen screen;

	PurchaseMessageAction(PurchaseConfirmScreen screen) {
		this.screen = screen;
	}

	public final void perform(MenuButton e) {
		switch (messageState) {
			case 0: {
				screen.termsLabel.setText(" You must have sufficient credit to buy coins. e-mail: support@shop.example, Tel No: 08000000000, 07000000000");
				break;
			}
			case 1: {
				screen.termsLabel.setText("The cost of this purchase is " + PurchaseConfirmScreen.getPurchase(screen).getPrice() + 
						" Naira. The purchase will be made via text message and you will receive an SMS when successfully completed.");
				break;
			}
		}
		// The state runs 0, 1, 0, 1: a press in state 0 shows the notice and moves to 1, and the
		// next press shows the price and goes back to 0.
		if (messageState <= 0) {
			messageState++;
		} else {
			messageState = 0;
		}
	}
}
