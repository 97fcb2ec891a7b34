package com.xm.advert;

/**
 * The ad library's resource ids, held as numbers that res/values/public.xml keeps.
 */
public final class R {
  /**
   * Plural resource IDs. Values must match the packaged resource table exactly.
   */
  public static final class plurals {
    public static final int mtrl_badge_content_description = 2131623937;

    private plurals() {}
  }

  /**
   * Raw resource IDs. Lookups break if these differ from packaged entries.
   */
  public static final class raw {
    public final static int keep = 2131689488;
    public final static int zeus_keep_res_live = 2131689496;
    private raw() {}
  }

  /**
   * XML resource IDs. Each value must equal its entry in the packaged resource table, so hand edits
   * break lookups.
   */
  public static final class xml {
    public final static int bd_file_paths = 2131951616;
    public final static int beizi_file_path = 2131951617;
    public final static int file_paths = 2131951618;
    public final static int gdt_file_path = 2131951619;
    public final static int ksad_file_paths = 2131951620;
    public final static int network_security_config = 2131951621;
    public final static int pangle_file_paths = 2131951622;
    public final static int standalone_badge = 2131951623;
    public final static int standalone_badge_gravity_bottom_end = 2131951624;
    public final static int standalone_badge_gravity_bottom_start = 2131951625;
    public final static int standalone_badge_gravity_top_start = 2131951626;
    public final static int standalone_badge_offset = 2131951627;
    public final static int util_code_provider_paths = 2131951628;
    /**
     * Private constructor, so this constants holder is never instantiated.
     */
    private xml() {}
  }
}
