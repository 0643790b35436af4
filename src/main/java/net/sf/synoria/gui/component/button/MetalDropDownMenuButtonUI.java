package net.sf.synoria.gui.component.button;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

/**
 * Metal look: gradient body when not pressed, flat selection colour when pressed.
 */
public class MetalDropDownMenuButtonUI extends BasicDropDownMenuButtonUI {

	public static ComponentUI createUI(JComponent b) {
			return new MetalDropDownMenuButtonUI();
	}

	public void installDefaults() {
		super.installDefaults();
		disabledTextColor = UIManager.getColor(getPropertyPrefix()+"disabledText");
		pressedTextColor = Color.BLACK;
	}

	protected void paintBody(Graphics2D g, Rectangle pntBody, boolean pressed, boolean enabled) {
		g.draw(pntBody);
		if(!pressed) {
			// Expects the Metal "Button.gradient" list: two Float fractions at indexes 0 and 1,
			// then three Colors at 2 to 4.
			List<?> buttonGradient = (List<?>)UIManager.get("Button.gradient");
			
			Point2D.Float start = new Point2D.Float((float) pntBody.getX(), (float)pntBody.getY());
			// The end point uses the height rather than y plus height, so the gradient lines up
			// only when the body starts at y 0.
			Point2D.Float end = new Point2D.Float((float) pntBody.getX(), (float)pntBody.getHeight());
			
			Paint oldPaint = g.getPaint();
			// Fractions are passed as index 1, index 0, then 1; LinearGradientPaint requires them
			// strictly increasing.
			final float[] fractions = {(Float)buttonGradient.get(1), (Float)buttonGradient.get(0), 1f};
			final Color[] colors = {(Color)buttonGradient.get(2), (Color)buttonGradient.get(3), (Color)buttonGradient.get(4)};
			g.setPaint(new LinearGradientPaint(start, end, fractions, colors));
			g.fill(pntBody);
			g.setPaint(oldPaint);
		}
		else {
			//оставляем место для раскрытия меню
			g.setColor(UIManager.getColor(getPropertyPrefix()+"select"));
			// When the parts act separately and the drop-down part is not pressed, the drop-down
			// part plus one pixel stay unfilled.
			g.fillRect(0, 0, model.isUseExtSeparately() && !model.isExtPressed() ? 
					((button.getWidth() - EXT_AREA_WIDTH) - 1) : button.getWidth(), button.getHeight());
			return;
		}
	}
}
