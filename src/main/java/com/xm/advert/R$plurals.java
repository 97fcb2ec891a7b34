package com.xm.advert;

/**
 * Plural resource IDs. Values must match the packaged resource table exactly.
 */
public final class R$plurals {
  public static final int mtrl_badge_content_description = 2131623937;

  private R$plurals() {}
}
