/*
 * Stand-in for the var3d framework's label (not served by any registry): a scene2d Label.
 */
package var3d.net.center;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class VLabel extends Label {

	public VLabel(CharSequence text, LabelStyle style) {
		super(text, style);
	}
}
