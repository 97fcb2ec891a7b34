package com.xm.advert;

/**
 * Raw resource IDs. Lookups break if these differ from packaged entries.
 */
public final class R$raw {
  public final static int keep = 2131689488;
  public final static int zeus_keep_res_live = 2131689496;
  private R$raw() {}
}
