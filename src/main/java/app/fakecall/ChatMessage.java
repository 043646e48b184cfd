/*
 * Pairs a final int kind with message text. getViewType maps kind 0 to 12, 1 to 4 and 3 to 7, and
 * maps every other kind, including 2, to 11; layout id 22, span 0 and a null badge are fixed.
 */
package app.fakecall;

public class ChatMessage implements ListRow {
	public final String message;
	public final int kind;

	public ChatMessage(int kind,String message) {
		this.message = message;
		this.kind = kind;
	}

	@Override
	public int getViewType() {
		if (kind == 0) {
			return 12;
		} else if (kind == 1) {
			return 4;
		} else if (kind == 3) {
			return 7;
		}
		return 11;
	}

	@Override
	public int getSpanSize() {
		return 0;
	}

	@Override
	public int getLayoutId() {
		return 22;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String getBadge() {
		return null;
	}
}
