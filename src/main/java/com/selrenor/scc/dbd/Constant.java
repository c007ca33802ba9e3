/*
 * Shared integer constants: replica count limits and default, two RAID markers placed at the top
 * of the int range, and a default N value.
 */
package com.selrenor.scc.dbd;

import java.io.Serializable;

public class Constant implements Serializable {

    // the serialVersionUID
    private static final long serialVersionUID = 7337900120491695373L;

    public static final int max_replica = 4;
    public static final int default_replica = 2;
    public static final int min_replica = 1;
    public static final int RAID_5 = 0x7FFFFFFE;
    public static final int RAID_6 = 0x7FFFFFFF;

    public static final int DEFAULT_N_VALUE = 0;
    public static final int INAPPLICABLE_N_VALUE = 0;

}
