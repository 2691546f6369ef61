// Stand-in for the a5game 2D UI engine (outside code the game does not have).
package a5game.common;

public interface XActionListener {
	void actionPerformed(XActionEvent event);
}
