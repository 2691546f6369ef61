// Stand-in for the a5game 2D UI engine (outside code the game does not have).
package a5game.common;

/** An action: a button's event has the button as source and its command as id. */
public class XActionEvent {
	private final Object source;
	private final int id;

	public XActionEvent(int id) {
		this(null, id);
	}

	XActionEvent(Object source, int id) {
		this.source = source;
		this.id = id;
	}

	public Object getSource() {
		return source;
	}

	public int getId() {
		return id;
	}
}
