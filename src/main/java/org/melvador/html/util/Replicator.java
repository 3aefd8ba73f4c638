package org.melvador.html.util;

import org.melvador.html.document.DocumentFactory;
import org.melvador.html.document.DocumentManager;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Repeats a template element: each replicate() inserts a copy of the template as it is now right
 * before it, so the copies come out in the order made and the template last, ready to be filled
 * again.
 */
public class Replicator {
	protected Element template;

	/**
	 * On: the copy is the template's HTML, inserted as a CDATA section that is written out as it is.
	 * Off: the copy is a deep clone.
	 */
	protected boolean flyweightMode;

	/**
	 * On: the template goes back to its master state after each copy.
	 */
	protected boolean repairMode;

	public Replicator(Element template) {
		this.template = template;
	}

	public void replicate() {
		DocumentManager man = DocumentFactory.getInstance().docManFor(template);
		Node copy;
		if (flyweightMode) {
			// With repairMode the serialize call also repairs the template, so the next fill
			// starts from the master state.
			copy = template.getOwnerDocument().createCDATASection(man.serialize(template, repairMode));
		} else {
			// The clone is taken before the repair, so the copy keeps this round's values.
			copy = template.cloneNode(true);
			if (repairMode)
				man.repair(template);
		}
		// The template must still have a parent. After removeTemplate it has none.
		template.getParentNode().insertBefore(copy, template);
	}

	public void removeTemplate() {
		template.getParentNode().removeChild(template);
	}

	public void setFlyweightMode(boolean flyweightMode) {
		this.flyweightMode = flyweightMode;
	}

	public void setRepairMode(boolean repairMode) {
		this.repairMode = repairMode;
	}
}
