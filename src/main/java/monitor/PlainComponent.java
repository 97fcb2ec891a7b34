package monitor;

import base.BaseComponent;

/** A setting component of a monitor window's light bulb button. */
public abstract class PlainComponent extends BaseComponent {
}
