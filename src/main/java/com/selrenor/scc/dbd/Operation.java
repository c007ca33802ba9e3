/*
 * Builds DbdMessage requests for configuration changes to a storage management group: volumes,
 * snapshots, clusters, schedules, access lists, users, sites and properties. A builder pushes its
 * body fields onto a new DbdMessage. It then either hands the message to setHeaderInfo, which adds
 * the op code, optional user and locale, database version and request tail and sets the display
 * text, or, when its forwardMessage or bLoneOp flag is false, pushes only the op code so the body
 * can be appended into a COMPOSE or BATCH message. The two Reset methods take a finished message,
 * pop its tail and push a new version, mask and request number. Some builders return arrays so
 * that a NOP built against the same model follows the operation. Apart from constants, the only
 * static state is the checkForQuorum flag, which every validation reads, and the OPNAMES label
 * table.
 */
package com.selrenor.scc.dbd;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocale;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Static builders for database operation messages. DbdMessage is read back in reverse push order,
 * as the reset methods show when they unwind the header. So each body is pushed from its last
 * field to its first, and the header goes on top. Every public builder first calls
 * validateGlobalAndQuorm, then checks a permission, then builds the body.
 */
public class Operation {
	/**
	 * Success mask values carried in the header. 17 is 0x11: the 0x01 bit of OP_ONLY_DOES_IT_IF_OK
	 * plus 0x10. ResetMessageToForcedAndRollReqNum switches a message to it.
	 */
	public static final int OP_ONLY_DOES_IT_IF_OK = 1;
	/**
	 * Only ResetMessageToForcedAndRollReqNum writes this value, and only when the script block
	 * exists. So siteDelete, which runs its header through that method, is the one builder here
	 * whose messages carry it. Every other builder gets OP_ONLY_DOES_IT_IF_OK from setHeaderInfo,
	 * and ResetMessageGdbVersionAndRollReqNum keeps whichever mask it finds.
	 */
	public static final int OP_ONLY_DOES_IT_IF_OK_OR_LIC_VIO = 17;
	/**
	 * Creator bytes. This class writes only CREATED_BY_SCRIPT or CREATED_BY_GUI, chosen from
	 * bScripted, and always writes CREATED_BY_TEXT as the last header byte.
	 */
	public static final byte CREATED_BY_UNKNOWN = 0;
	public static final byte CREATED_BY_MANAGER = 1;
	public static final byte CREATED_BY_GUI = 2;
	public static final byte CREATED_BY_SCRIPT = 3;
	public static final byte CREATED_BY_TEXT = 4;
	public static final byte CREATED_BY_API = 5;

	/**
	 * Op codes sent with pushOpType and used as indices into OPNAMES. The numbers are part of the
	 * message format, so existing values must not change, and any new code must stay below
	 * END_DEFINE.
	 */
	private static final int STORE_ADD = 0;
	private static final int STORE_DELETE = 1;
	private static final int STORE_STATUS = 2;
	private static final int STORE_DEVICE_POINT_ADD = 3;
	private static final int STORE_DEVICE_POINT_FORMAT = 4;
	private static final int STORE_DEVICE_POINT_SET = 5;
	private static final int STORE_DEVICE_POINT_DELETE = 6;
	private static final int STORE_DEVICE_ADD = 7;
	private static final int STORE_DEVICE_SET = 8;
	private static final int STORE_DEVICE_DELETE = 9;
	private static final int VOLUME_ADD = 10;
	private static final int VOLUME_SNAPSHOT = 11;
	private static final int SNAPSHOT_RESTORE = 12;
	private static final int VOLUME_LOCK = 13;
	private static final int VOLUME_STORE_STATUS = 14;
	private static final int VOLUME_CLUSTER = 15;
	private static final int VOLUME_DESCRIPTION = 16;
	private static final int VOLUME_LEN_SET = 17;
	private static final int VOLUME_NREPLICA_SET = 18;
	private static final int VOLUME_DELETE = 19;
	private static final int VOLUME_DELETE_DONE = 20;
	private static final int VOLUME_SET_CHECKSUM = 21;
	private static final int CLUSTER_ADD = 22;
	private static final int CLUSTER_SET = 23;
	private static final int CLUSTER_DELETE = 24;
	private static final int CLIENT_SET = 25;
	private static final int CLIENT_DELETE = 26;
	private static final int PASSWORD_SET = 27;
	private static final int SYNC_BANDWIDTH_SET = 28;
	private static final int DEVICE_GROUP_ADD = 29;
	private static final int DEVICE_GROUP_SET = 30;
	private static final int DEVICE_GROUP_DELETE = 31;
	private static final int STORE_CLUSTER_SHARE_SET = 32;
	private static final int MANAGER_ADD = 33;
	private static final int MANAGER_DELETE = 34;
	private static final int MANAGER_SERIAL_SET = 35;
	private static final int VERSION_SET = 36;
	private static final int AUTH_CLIENT_ADD = 37;
	private static final int AUTH_CLIENT_SET = 38;
	private static final int AUTH_CLIENT_DEL = 39;
	private static final int VOLUME_ACL_ADD = 40;
	private static final int VOLUME_ACL_SET = 41;
	private static final int VOLUME_ACL_DEL = 42;
	private static final int MANAGER_VERSION_SET = 43;
	private static final int STORE_VERSION_SET = 44;
	private static final int CLIENT_VERSION_SET = 45;
	/**
	 * The code Nop sends. Its message has an empty body, and tackOnNoOP places it second in the
	 * arrays returned by managerDelete, virtualManagerAdd and virtualManagerStop.
	 */
	private static final int NOP = 46;
	private static final int GLOBAL_VERSION_SET = 47;
	private static final int SNAP_SCHEDULE_ADD = 48;
	private static final int SNAP_SCHEDULE_SET = 49;
	private static final int SNAP_SCHEDULE_DEL = 50;
	private static final int VIRTUAL_MANAGER_FEATURE_SET = 51;
	private static final int VIRTUAL_MANAGER_ADD = 52;
	private static final int VIRTUAL_MANAGER_ENABLE = 53;
	private static final int VIRTUAL_MANAGER_STOP = 54;
	private static final int GLOBAL_TIME_SET = 55;
	private static final int REMOTE_MANAGEMENT_GROUP_ADD = 56;
	private static final int REMOTE_MANAGEMENT_GROUP_SET = 57;
	private static final int REMOTE_MANAGEMENT_GROUP_DEL = 58;
	private static final int MANAGER_ADDRESS_SET = 59;
	private static final int REMOTE_VOLUME_SNAPSHOT = 60;
	private static final int REMOTE_VOLUME_SNAPSHOT_ABORT = 61;
	private static final int VOLUME_REMOTE_COPY_WINDOW_SET = 62;
	private static final int VOLUME_SNAPSHOT_BACKUP = 63;
	private static final int VOLUME_ADD_BACKUP = 64;
	private static final int VOLUME_BACKUP_SPLIT = 65;
	private static final int NEW_REMOTE_COPY_SCHEDULE = 66;
	private static final int REMOTE_COPY_ASSOC_ADD = 67;
	private static final int REMOTYE_COPY_ASSOC_DEL = 68;
	private static final int REMOTE_SNAPSHOT_SCHEDULE_ID_SET = 69;
	private static final int REMOTE_SNAPSHOT_SCHEDULE_COPY_SET = 70;
	private static final int VOLUME_REMOTE_COPY_RESET = 71;
	private static final int VOLUME_REMOTE_COPY_QUOTA_SET = 72;
	private static final int REMOTE_MANAGEMENT_GROUP_CONNECT_SET = 73;
	private static final int BURY_NSM = 74;
	private static final int VOLUME_NAVAIL_SET = 75;
	private static final int SET_CLUSTER_HOT_SPARE_TIME_OUT = 76;
	private static final int SET_LICENSE_STRING = 77;
	private static final int VOLUME_SET_ISCSI = 78;
	private static final int NEW_REMOTE_COPY_SCHEDULE_WITH_SUFFIX = 79;
	private static final int SET_CLUSTER_ISCSI_VIP = 80;
	private static final int LOCK_ISCSI_VIP = 81;
	private static final int REMOTE_MANAGEMENT_GROUP_BANDWIDTH_SET = 82;
	private static final int AUTH_CLIENT_ISCSI_SET = 83;
	private static final int VOLUME_TARGET_SECRET_SET = 84;
	private static final int SET_CLUSTER_ISCSI_ISNS = 85;
	private static final int SET_AUTO_GROW = 86;
	private static final int AUTH_CLIENT_FC_SET = 87;
	private static final int VOLUME_ACL_LUN_SET = 88;
	private static final int STORE_FEATURE_KEY_SET = 89;
	private static final int SCRIPT_ENABLE_SET = 90;
	private static final int LIC_TIME_DEC = 91;
	private static final int VOLUME_LEN_SET_2 = 92;
	private static final int BRAND_INFO_SET = 93;
	private static final int VOLUME_PRIMARY_STATUS_SET = 94;
	private static final int VOLUME_LIST_ADD = 95;
	private static final int VOLUME_LIST_SET = 96;
	private static final int VOLUME_LIST_DEL = 97;
	private static final int USER_ADD = 98;
	private static final int USER_SET = 99;
	private static final int VOLUME_ACL_ADD_VOLUMELIST = 100;
	private static final int VOLUME_ACL_SET_VOLUMELIST = 101;
	private static final int VOLUME_ACL_DEL_VOLUMELIST = 102;
	private static final int VOLUME_BRANCH = 103;
	private static final int VOLUME_ROLLBACK_BRANCH = 104;
	private static final int VOLUME_LTIME_BUMP = 105;
	private static final int DEVICE_METADATA_VERSION_SET = 106;
	private static final int STORE_INIT_CHECK = 107;
	private static final int VOLUME_UIO_ERROR_SET = 108;
	private static final int VOLUME_RESERVATION_SET = 109;
	private static final int VOLUME_RESERVATION_CLEAR = 110;
	private static final int VOLUME_RESERVATION_RESET = 111;
	/**
	 * composeOperations sends this code with a count beneath the header and the sub-messages
	 * appended after the header. BATCH at 172 uses the identical layout under its own number.
	 */
	private static final int COMPOSE = 112;
	private static final int VOLUME_REMOTE_COPY_PROGRESS_UPDATE = 113;
	private static final int MGROUP_AVAIL_MODE_SET = 114;
	private static final int REMOTE_COPY_ASSOC_SYNCHRONIZED_SET = 115;
	private static final int STORE_INIT_SET = 116;

	private static final int MANAGER_XGRADE_VERSION_ADD = 117;
	private static final int MANAGER_XGRADE_VERSION_DELETE = 118;
	private static final int USER_ISCSI_LOAD_BALANCE_SET = 119;
	private static final int VOLUME_PGR_SET = 120;
	private static final int INITIATOR_SESSION_ADD = 121;
	private static final int INITIATOR_SESSION_DELETE = 122;
	private static final int INITIATOR_SESSION_SET = 123;
	private static final int VOLUME_REMOTE_COPY_WATERMARK_SET = 124;
	private static final int VOLUME_TARGET_DESCRIPTION = 125;
	private static final int VOLUME_REMOTE_COPY_OF_SET = 126;
	private static final int VOLUME_SNAPSHOT_NO_ACL = 127;

	private static final int DEVICE_REMOVE = 128;
	private static final int STORE_TARGET_INCARN_SET = 129;
	private static final int MULTI = 130;

	private static final int INITIATOR_SESSION_ADD2 = 131;
	private static final int INITIATOR_SESSION_SET2 = 132;
	private static final int STORE_HOSTNAME_SET = 133;
	private static final int VOLUME_ADD2 = 134;

	private static final int FAILOVER_MANAGER_ADD = 135;
	private static final int SITE_ADD = 136;
	private static final int SITE_DELETE = 137;
	private static final int SITE_SET = 138;
	private static final int VOLUME_SET2 = 139;
	private static final int LIVE_COMP_ADD = 140;
	private static final int LIVE_COMP_DELETE = 141;
	private static final int CHAIN_STORE_QUOTA_SET = 142;
	private static final int VOLUME_QUOTA_HARD_INCREASE = 143;

	private static final int PROPERTY_ADD = 144;
	private static final int PROPERTY_DELETE = 145;
	private static final int PROPERTY_SET = 146;
	private static final int STRIDE_DEFAULT_SET = 147;
	private static final int CLUSTER_VIP_ADD = 148;
	private static final int CLUSTER_VIP_SET = 149;

	private static final int CLUSTER_ISCSI_VIP_LOCK2 = 150;
	private static final int INITIATOR_SESSION_ADD3 = 151;
	private static final int INITIATOR_SESSION_SET3 = 152;

	private static final int DEVICE_SET2 = 153;
	private static final int AUTO_UPGRADE_SET = 154;

	private static final int GDB_CLIENT_SET = 155;
	private static final int GDB_CLIENT_DELETE = 156;
	private static final int GDB_CLIENT_DELETE_SERIAL = 157;
	private static final int VOLUME_STORE_AUTHORITATIVE = 158;
	private static final int CHAIN_STORE_EMPTY_SET = 159;

	private static final int SNAPSHOT_SCHEDULE_SET2 = 160;
	private static final int STORE_STATUS2 = 161;
	private static final int VOLUME_MIGRATE = 162;
	private static final int VOLUME_BRANCH_BACKUP = 163;
	private static final int VOLUME_SYNC_WINDOW_SET = 164;

	private static final int WINDOWED_SYNC_SET = 165;
	private static final int WINDOWED_SYNC_LEN_DEFAULT_SET = 166;
	private static final int ROLL_BACK_VOLUME2 = 167;
	private static final int CONVERT_TEMPORARY_SPACE = 168;
	private static final int INITIATOR_SESSION_ADD4 = 169;
	private static final int INITIATOR_SESSION_SET4 = 170;
	private static final int VOLUME_BRANCH_2 = 171;
	private static final int BATCH = 172;
	private static final int VOLUME_VIPLB_REBALANCE = 173;
	private static final int DSM_TEST_VERSION = 174;
	private static final int INITIATOR_SESSION_RESET = 175;
	private static final int VOLUME_SET3 = 176;
	private static final int SNAPSHOT_SCHEDULE_BACKLOG_SET = 177;
	private static final int SNAPSHOT_SCHEDULE_COUNT_UPDATE = 178;
	private static final int SNAPSHOT_SCHEDULE_SUFFIX_SET = 179;
	private static final int SNAPSHOT_SCHEDULE_SNAPSHOT = 180;
	private static final int SNAPSHOT_SCHEDULE_REMOTE_COPY = 181;
	private static final int SNAPSHOT_SCHEDULE_ADD2 = 182;
	private static final int SNAPSHOT_SCHEDULE_SET3 = 183;
	private static final int VOLUME_SNAPSHOT_MULTI = 184;
	private static final int SNAPSHOT_SCHEDULE_ADD3 = 185;
	private static final int REMOTE_VOLUME_SNAPSHOT_2 = 186;

	private static final int VOLUME_PGR_SET1 = 187;
	private static final int VOLUME_AUTO_GROW_SECONDS_SET = 188;
	private static final int AUTO_GROW_SECONDS_DEFAULT_SET = 189;
	private static final int STORE_ADD2 = 190;
	private static final int USER_SITE_SET = 191;

	private static final int CLUSTER_NO_AUTO_REBALANCE_SET = 197;

	private static final int USER_ADD2 = 200;
	private static final int USER_SET2 = 201;

	private static final int VOLUME_TRANSPORT_SET = 202;
	private static final int TRANSPORT_SERVER_ADD = 203;
	private static final int TRANSPORT_SERVER_SET = 204;
	private static final int TRANSPORT_SERVER_DELETE = 205;
	private static final int TRANSPORT_ADD = 206;
	private static final int TRANSPORT_DELETE = 207;
	private static final int TRANSPORT_PORT_ADD = 208;
	private static final int TRANSPORT_PORT_SET = 209;
	private static final int TRANSPORT_PORT_DELETE = 210;
	private static final int SCSI_IT_NEXUS_ADD = 211;
	private static final int SCSI_IT_NEXUS_SET = 212;
	private static final int SCSI_IT_NEXUS_DELETE = 213;
	private static final int UNIT_ATTENTION_CLEAR = 214;

	private static final int USER_ADD3 = 215;
	private static final int USER_SET3 = 216;
	private static final int CHAIN_ANCHOR_SET = 217;
	private static final int SNAPSHOT_SCHEDULE_BACKLOG_SET2 = 218;
	private static final int STORE_ENUM_VOLS_DONE_SET = 219;
	private static final int VOLUME_SET4 = 220;

	private static final int VOLUME_MPIO_SET = 221;
	private static final int STORE_NDEVICE_TIER_SET = 222;
	private static final int TEST_COORDINATOR_SET = 223;
	private static final int UNMAP_SET = 224;
	private static final int CLUSTER_SET3 = 225;
    private static final int STORE_BACKUP_SET = 226;
    private static final int STORE_BACKUP_SWAP = 227;
    private static final int STORE_IN_STANDBY_SET = 228;
    private static final int STORE_IS_DEGRADED_SET = 229;
    private static final int STORE_BACKUP_PREFERRED_SET = 230;
    /**
     * Highest code in use. A code added after this one needs END_DEFINE raised and its own OPNAMES
     * line, because the constants and the table are kept in step only by hand.
     */
    private static final int MANAGER_IS_VOTER_SET = 231;

	/**
	 * One past the highest code; it sets the OPNAMES length. A code of 232 or more would throw
	 * ArrayIndexOutOfBoundsException in the static block.
	 */
	private static final int END_DEFINE = 232;

	/**
	 * Indexed by op code. Codes given no name below, such as 192 to 196, 198 and 199, leave a null
	 * entry, so a lookup must allow for null.
	 */
	public static final String[] OPNAMES = new String[END_DEFINE];

	static {
		// Each slot gets the constant's own identifier as text, so OPNAMES[code] turns a numeric
		// op code into a readable label. The assignments run once, when the class loads. Their
		// order in the block has no effect, since each writes only its own index, which is why
		// some later codes appear out of numeric sequence below.
		OPNAMES[STORE_ADD] = "STORE_ADD";
		OPNAMES[STORE_DELETE] = "STORE_DELETE";
		OPNAMES[STORE_STATUS] = "STORE_STATUS";
		OPNAMES[STORE_DEVICE_POINT_ADD] = "STORE_DEVICE_POINT_ADD";
		OPNAMES[STORE_DEVICE_POINT_FORMAT] = "STORE_DEVICE_POINT_FORMAT";
		OPNAMES[STORE_DEVICE_POINT_SET] = "STORE_DEVICE_POINT_SET";
		OPNAMES[STORE_DEVICE_POINT_DELETE] = "STORE_DEVICE_POINT_DELETE";
		OPNAMES[STORE_DEVICE_ADD] = "STORE_DEVICE_ADD";
		OPNAMES[STORE_DEVICE_SET] = "STORE_DEVICE_SET";
		OPNAMES[STORE_DEVICE_DELETE] = "STORE_DEVICE_DELETE";
		OPNAMES[VOLUME_ADD] = "VOLUME_ADD";
		OPNAMES[VOLUME_SNAPSHOT] = "VOLUME_SNAPSHOT";
		OPNAMES[SNAPSHOT_RESTORE] = "SNAPSHOT_RESTORE";
		OPNAMES[VOLUME_LOCK] = "VOLUME_LOCK";
		OPNAMES[VOLUME_STORE_STATUS] = "VOLUME_STORE_STATUS";
		OPNAMES[VOLUME_CLUSTER] = "VOLUME_CLUSTER";
		OPNAMES[VOLUME_DESCRIPTION] = "VOLUME_DESCRIPTION";
		OPNAMES[VOLUME_LEN_SET] = "VOLUME_LEN_SET";
		OPNAMES[VOLUME_NREPLICA_SET] = "VOLUME_NREPLICA_SET";
		OPNAMES[VOLUME_DELETE] = "VOLUME_DELETE";
		OPNAMES[VOLUME_DELETE_DONE] = "VOLUME_DELETE_DONE";
		OPNAMES[VOLUME_SET_CHECKSUM] = "VOLUME_SET_CHECKSUM";
		OPNAMES[CLUSTER_ADD] = "CLUSTER_ADD";
		OPNAMES[CLUSTER_SET] = "CLUSTER_SET";
		OPNAMES[CLUSTER_DELETE] = "CLUSTER_DELETE";
		OPNAMES[CLIENT_SET] = "CLIENT_SET";
		OPNAMES[CLIENT_DELETE] = "CLIENT_DELETE";
		OPNAMES[PASSWORD_SET] = "PASSWORD_SET";
		OPNAMES[SYNC_BANDWIDTH_SET] = "SYNC_BANDWIDTH_SET";
		OPNAMES[DEVICE_GROUP_ADD] = "DEVICE_GROUP_ADD";
		OPNAMES[DEVICE_GROUP_SET] = "DEVICE_GROUP_SET";
		OPNAMES[DEVICE_GROUP_DELETE] = "DEVICE_GROUP_DELETE";
		OPNAMES[STORE_CLUSTER_SHARE_SET] = "STORE_CLUSTER_SHARE_SET";
		OPNAMES[MANAGER_ADD] = "MANAGER_ADD";
		OPNAMES[MANAGER_DELETE] = "MANAGER_DELETE";
		OPNAMES[MANAGER_SERIAL_SET] = "MANAGER_SERIAL_SET";
		OPNAMES[VERSION_SET] = "VERSION_SET";
		OPNAMES[AUTH_CLIENT_ADD] = "AUTH_CLIENT_ADD";
		OPNAMES[AUTH_CLIENT_SET] = "AUTH_CLIENT_SET";
		OPNAMES[AUTH_CLIENT_DEL] = "AUTH_CLIENT_DEL";
		OPNAMES[VOLUME_ACL_ADD] = "VOLUME_ACL_ADD";
		OPNAMES[VOLUME_ACL_SET] = "VOLUME_ACL_SET";
		OPNAMES[VOLUME_ACL_DEL] = "VOLUME_ACL_DEL";
		OPNAMES[MANAGER_VERSION_SET] = "MANAGER_VERSION_SET";
		OPNAMES[STORE_VERSION_SET] = "STORE_VERSION_SET";
		OPNAMES[CLIENT_VERSION_SET] = "CLIENT_VERSION_SET";
		OPNAMES[NOP] = "NOP";
		OPNAMES[GLOBAL_VERSION_SET] = "GLOBAL_VERSION_SET";
		OPNAMES[SNAP_SCHEDULE_ADD] = "SNAP_SCHEDULE_ADD";
		OPNAMES[SNAP_SCHEDULE_SET] = "SNAP_SCHEDULE_SET";
		OPNAMES[SNAP_SCHEDULE_DEL] = "SNAP_SCHEDULE_DEL";
		OPNAMES[VIRTUAL_MANAGER_FEATURE_SET] = "VIRTUAL_MANAGER_FEATURE_SET";
		OPNAMES[VIRTUAL_MANAGER_ADD] = "VIRTUAL_MANAGER_ADD";
		OPNAMES[VIRTUAL_MANAGER_ENABLE] = "VIRTUAL_MANAGER_ENABLE";
		OPNAMES[VIRTUAL_MANAGER_STOP] = "VIRTUAL_MANAGER_STOP";
		OPNAMES[GLOBAL_TIME_SET] = "GLOBAL_TIME_SET";
		OPNAMES[REMOTE_MANAGEMENT_GROUP_ADD] = "REMOTE_MANAGEMENT_GROUP_ADD";
		OPNAMES[REMOTE_MANAGEMENT_GROUP_SET] = "REMOTE_MANAGEMENT_GROUP_SET";
		OPNAMES[REMOTE_MANAGEMENT_GROUP_DEL] = "REMOTE_MANAGEMENT_GROUP_DEL";
		OPNAMES[MANAGER_ADDRESS_SET] = "MANAGER_ADDRESS_SET";
		OPNAMES[REMOTE_VOLUME_SNAPSHOT] = "REMOTE_VOLUME_SNAPSHOT";
		OPNAMES[REMOTE_VOLUME_SNAPSHOT_ABORT] = "REMOTE_VOLUME_SNAPSHOT_ABORT";
		OPNAMES[VOLUME_REMOTE_COPY_WINDOW_SET] = "VOLUME_REMOTE_COPY_WINDOW_SET";
		OPNAMES[VOLUME_SNAPSHOT_BACKUP] = "VOLUME_SNAPSHOT_BACKUP";
		OPNAMES[VOLUME_ADD_BACKUP] = "VOLUME_ADD_BACKUP";
		OPNAMES[VOLUME_BACKUP_SPLIT] = "VOLUME_BACKUP_SPLIT";
		OPNAMES[NEW_REMOTE_COPY_SCHEDULE] = "NEW_REMOTE_COPY_SCHEDULE";
		OPNAMES[REMOTE_COPY_ASSOC_ADD] = "REMOTE_COPY_ASSOC_ADD";
		OPNAMES[REMOTYE_COPY_ASSOC_DEL] = "REMOTYE_COPY_ASSOC_DEL";
		OPNAMES[REMOTE_SNAPSHOT_SCHEDULE_ID_SET] = "REMOTE_SNAPSHOT_SCHEDULE_ID_SET";
		OPNAMES[REMOTE_SNAPSHOT_SCHEDULE_COPY_SET] = "REMOTE_SNAPSHOT_SCHEDULE_COPY_SET";
		OPNAMES[VOLUME_REMOTE_COPY_RESET] = "VOLUME_REMOTE_COPY_RESET";
		OPNAMES[VOLUME_REMOTE_COPY_QUOTA_SET] = "VOLUME_REMOTE_COPY_QUOTA_SET";
		OPNAMES[REMOTE_MANAGEMENT_GROUP_CONNECT_SET] = "REMOTE_MANAGEMENT_GROUP_CONNECT_SET";
		OPNAMES[BURY_NSM] = "BURY_NSM";
		OPNAMES[VOLUME_NAVAIL_SET] = "VOLUME_NAVAIL_SET";
		OPNAMES[SET_CLUSTER_HOT_SPARE_TIME_OUT] = "SET_CLUSTER_HOT_SPARE_TIME_OUT";
		OPNAMES[SET_LICENSE_STRING] = "SET_LICENSE_STRING";
		OPNAMES[VOLUME_SET_ISCSI] = "VOLUME_SET_ISCSI";
		OPNAMES[NEW_REMOTE_COPY_SCHEDULE_WITH_SUFFIX] = "NEW_REMOTE_COPY_SCHEDULE_WITH_SUFFIX";
		OPNAMES[SET_CLUSTER_ISCSI_VIP] = "SET_CLUSTER_ISCSI_VIP";
		OPNAMES[REMOTE_MANAGEMENT_GROUP_BANDWIDTH_SET] = "REMOTE_MANAGEMENT_GROUP_BANDWIDTH_SET";
		OPNAMES[LOCK_ISCSI_VIP] = "LOCK_ISCSI_VIP";
		OPNAMES[AUTH_CLIENT_ISCSI_SET] = "AUTH_CLIENT_ISCSI_SET";
		OPNAMES[VOLUME_TARGET_SECRET_SET] = "VOLUME_TARGET_SECRET_SET";
		OPNAMES[SET_CLUSTER_ISCSI_ISNS] = "SET_CLUSTER_ISCSI_ISNS";
		OPNAMES[SET_AUTO_GROW] = "SET_AUTO_GROW";
		OPNAMES[AUTH_CLIENT_FC_SET] = "AUTH_CLIENT_FC_SET";
		OPNAMES[VOLUME_ACL_LUN_SET] = "VOLUME_ACL_LUN_SET";
		OPNAMES[STORE_FEATURE_KEY_SET] = "STORE_FEATURE_KEY_SET";
		OPNAMES[SCRIPT_ENABLE_SET] = "SCRIPT_ENABLE_SET";
		OPNAMES[LIC_TIME_DEC] = "LIC_TIME_DEC";
		OPNAMES[VOLUME_LEN_SET_2] = "VOLUME_LEN_SET_2";
		OPNAMES[BRAND_INFO_SET] = "BRAND_INFO_SET";
		OPNAMES[VOLUME_PRIMARY_STATUS_SET] = "VOLUME_PRIMARY_STATUS_SET";
		OPNAMES[VOLUME_LIST_ADD] = "VOLUME_LIST_ADD";
		OPNAMES[VOLUME_LIST_SET] = "VOLUME_LIST_SET";
		OPNAMES[VOLUME_LIST_DEL] = "VOLUME_LIST_DEL";
		OPNAMES[USER_ADD] = "USER_ADD";
		OPNAMES[USER_SET] = "USER_SET";
		OPNAMES[VOLUME_ACL_ADD_VOLUMELIST] = "VOLUME_ACL_ADD_VOLUMELIST";
		OPNAMES[VOLUME_ACL_SET_VOLUMELIST] = "VOLUME_ACL_SET_VOLUMELIST";
		OPNAMES[VOLUME_ACL_DEL_VOLUMELIST] = "VOLUME_ACL_DEL_VOLUMELIST";
		OPNAMES[VOLUME_BRANCH] = "VOLUME_BRANCH";
		OPNAMES[VOLUME_ROLLBACK_BRANCH] = "VOLUME_ROLLBACK_BRANCH";
		OPNAMES[VOLUME_LTIME_BUMP] = "VOLUME_LTIME_BUMP";
		OPNAMES[DEVICE_METADATA_VERSION_SET] = "DEVICE_METADATA_VERSION_SET";
		OPNAMES[STORE_INIT_CHECK] = "STORE_INIT_CHECK";
		OPNAMES[VOLUME_UIO_ERROR_SET] = "VOLUME_UIO_ERROR_SET";
		OPNAMES[VOLUME_RESERVATION_SET] = "VOLUME_RESERVATION_SET";
		OPNAMES[VOLUME_RESERVATION_CLEAR] = "VOLUME_RESERVATION_CLEAR";
		OPNAMES[VOLUME_RESERVATION_RESET] = "VOLUME_RESERVATION_RESET";
		OPNAMES[COMPOSE] = "COMPOSE";
		OPNAMES[VOLUME_REMOTE_COPY_PROGRESS_UPDATE] = "VOLUME_REMOTE_COPY_PROGRESS_UPDATE";
		OPNAMES[MGROUP_AVAIL_MODE_SET] = "MGROUP_AVAIL_MODE_SET";
		OPNAMES[REMOTE_COPY_ASSOC_SYNCHRONIZED_SET] = "REMOTE_COPY_ASSOC_SYNCHRONIZED_SET";
		OPNAMES[STORE_INIT_SET] = "STORE_INIT_SET";

		OPNAMES[MANAGER_XGRADE_VERSION_ADD] = "MANAGER_XGRADE_VERSION_ADD";
		OPNAMES[MANAGER_XGRADE_VERSION_DELETE] = "MANAGER_XGRADE_VERSION_DELETE";
		OPNAMES[USER_ISCSI_LOAD_BALANCE_SET] = "USER_ISCSI_LOAD_BALANCE_SET";
		OPNAMES[VOLUME_PGR_SET] = "VOLUME_PGR_SET";
		OPNAMES[INITIATOR_SESSION_ADD] = "INITIATOR_SESSION_ADD";
		OPNAMES[INITIATOR_SESSION_DELETE] = "INITIATOR_SESSION_DELETE";
		OPNAMES[INITIATOR_SESSION_SET] = "INITIATOR_SESSION_SET";
		OPNAMES[VOLUME_REMOTE_COPY_WATERMARK_SET] = "VOLUME_REMOTE_COPY_WATERMARK_SET";
		OPNAMES[VOLUME_TARGET_DESCRIPTION] = "VOLUME_TARGET_DESCRIPTION";
		OPNAMES[VOLUME_REMOTE_COPY_OF_SET] = "VOLUME_REMOTE_COPY_OF_SET";
		OPNAMES[VOLUME_SNAPSHOT_NO_ACL] = "VOLUME_SNAPSHOT_NO_ACL";

		OPNAMES[DEVICE_REMOVE] = "DEVICE_REMOVE";
		OPNAMES[STORE_TARGET_INCARN_SET] = "STORE_TARGET_INCARN_SET";

		OPNAMES[MULTI] = "MULTI";

		OPNAMES[INITIATOR_SESSION_ADD2] = "INITIATOR_SESSION_ADD2";
		OPNAMES[INITIATOR_SESSION_SET2] = "INITIATOR_SESSION_SET2";
		OPNAMES[STORE_HOSTNAME_SET] = "STORE_HOSTNAME_SET";
		OPNAMES[VOLUME_ADD2] = "VOLUME_ADD2";
		OPNAMES[FAILOVER_MANAGER_ADD] = "FAILOVER_MANAGER_ADD";
		OPNAMES[SITE_ADD] = "SITE_ADD";
		OPNAMES[SITE_DELETE] = "SITE_DELETE";
		OPNAMES[SITE_SET] = "SITE_SET";
		OPNAMES[VOLUME_SET2] = "VOLUME_SET2";
		OPNAMES[LIVE_COMP_ADD] = "LIVE_COMP_ADD";
		OPNAMES[LIVE_COMP_DELETE] = "LIVE_COMP_DELETE";
		OPNAMES[CHAIN_STORE_QUOTA_SET] = "CHAIN_STORE_QUOTA_SET";
		OPNAMES[VOLUME_QUOTA_HARD_INCREASE] = "VOLUME_QUOTA_HARD_INCREASE";
		OPNAMES[PROPERTY_ADD] = "PROPERTY_ADD";
		OPNAMES[PROPERTY_DELETE] = "PROPERTY_DELETE";
		OPNAMES[PROPERTY_SET] = "PROPERTY_SET";
		OPNAMES[STRIDE_DEFAULT_SET] = "STRIDE_DEFAULT_SET";
		OPNAMES[CLUSTER_VIP_ADD] = "CLUSTER_VIP_ADD";
		OPNAMES[CLUSTER_VIP_SET] = "CLUSTER_VIP_SET";
		OPNAMES[CLUSTER_ISCSI_VIP_LOCK2] = "CLUSTER_ISCSI_VIP_LOCK2";
		OPNAMES[INITIATOR_SESSION_ADD3] = "INITIATOR_SESSION_ADD3";
		OPNAMES[INITIATOR_SESSION_SET3] = "INITIATOR_SESSION_SET3";

		OPNAMES[DEVICE_SET2] = "DEVICE_SET2";
		OPNAMES[AUTO_UPGRADE_SET] = "AUTO_UPGRADE_SET";

		OPNAMES[GDB_CLIENT_SET] = "GDB_CLIENT_SET";
		OPNAMES[GDB_CLIENT_DELETE] = "GDB_CLIENT_DELETE";
		OPNAMES[GDB_CLIENT_DELETE_SERIAL] = "GDB_CLIENT_DELETE_SERIAL";
		OPNAMES[VOLUME_STORE_AUTHORITATIVE] = "VOLUME_STORE_AUTHORITATIVE";
		OPNAMES[CHAIN_STORE_EMPTY_SET] = "CHAIN_STORE_EMPTY_SET";

		OPNAMES[SNAPSHOT_SCHEDULE_SET2] = "SNAPSHOT_SCHEDULE_SET2";
		OPNAMES[STORE_STATUS2] = "STORE_STATUS2";
		OPNAMES[VOLUME_MIGRATE] = "VOLUME_MIGRATE";
		OPNAMES[VOLUME_BRANCH_BACKUP] = "VOLUME_BRANCH_BACKUP";
		OPNAMES[VOLUME_SYNC_WINDOW_SET] = "VOLUME_SYNC_WINDOW_SET";
		OPNAMES[WINDOWED_SYNC_SET] = "WINDOWED_SYNC_SET";
		OPNAMES[WINDOWED_SYNC_LEN_DEFAULT_SET] = "WINDOWED_SYNC_LEN_DEFAULT_SET";
		OPNAMES[ROLL_BACK_VOLUME2] = "ROLL_BACK_VOLUME2";
		OPNAMES[CONVERT_TEMPORARY_SPACE] = "CONVERT_TEMPORARY_SPACE";
		OPNAMES[INITIATOR_SESSION_ADD4] = "INITIATOR_SESSION_ADD4";
		OPNAMES[INITIATOR_SESSION_SET4] = "INITIATOR_SESSION_SET4";
		OPNAMES[VOLUME_BRANCH_2] = "VOLUME_BRANCH_2";
		OPNAMES[BATCH] = "BATCH";
		OPNAMES[VOLUME_VIPLB_REBALANCE] = "VOLUME_VIPLB_REBALANCE";
		OPNAMES[DSM_TEST_VERSION] = "DSM_TEST_VERSION";
		OPNAMES[INITIATOR_SESSION_RESET] = "INITIATOR_SESSION_RESET";
		// Code 186 is assigned here among lower codes. Its position in the block does not change
		// the result.
		OPNAMES[REMOTE_VOLUME_SNAPSHOT_2] = "REMOTE_VOLUME_SNAPSHOT_2";
		OPNAMES[VOLUME_PGR_SET1] = "VOLUME_PGR_SET1";
		OPNAMES[VOLUME_SET3] = "VOLUME_SET3";
		OPNAMES[VOLUME_AUTO_GROW_SECONDS_SET] = "VOLUME_AUTO_GROW_SECONDS_SET";
		OPNAMES[AUTO_GROW_SECONDS_DEFAULT_SET] = "AUTO_GROW_SECONDS_DEFAULT_SET";
		OPNAMES[STORE_ADD2] = "STORE_ADD2";
		OPNAMES[SNAPSHOT_SCHEDULE_ADD2] = "SNAPSHOT_SCHEDULE_ADD2";
		OPNAMES[SNAPSHOT_SCHEDULE_SET3] = "SNAPSHOT_SCHEDULE_SET3";
		OPNAMES[VOLUME_SNAPSHOT_MULTI] = "VOLUME_SNAPSHOT_MULTI";
		OPNAMES[SNAPSHOT_SCHEDULE_ADD3] = "SNAPSHOT_SCHEDULE_ADD3";

        // Codes 177 to 181 are named after 182 to 185. Any placement works as long as the index
        // stays below END_DEFINE.
        OPNAMES[SNAPSHOT_SCHEDULE_BACKLOG_SET] = "SNAPSHOT_SCHEDULE_BACKLOG_SET";
        OPNAMES[SNAPSHOT_SCHEDULE_COUNT_UPDATE] = "SNAPSHOT_SCHEDULE_COUNT_UPDATE";
        OPNAMES[SNAPSHOT_SCHEDULE_SUFFIX_SET] = "SNAPSHOT_SCHEDULE_SUFFIX_SET";
        OPNAMES[SNAPSHOT_SCHEDULE_SNAPSHOT] = "SNAPSHOT_SCHEDULE_SNAPSHOT";
        OPNAMES[SNAPSHOT_SCHEDULE_REMOTE_COPY] = "SNAPSHOT_SCHEDULE_REMOTE_COPY";

		OPNAMES[USER_SITE_SET] = "USER_SITE_SET";
		OPNAMES[CLUSTER_NO_AUTO_REBALANCE_SET] = "CLUSTER_NO_AUTO_REBALANCE_SET";
		OPNAMES[USER_ADD2] = "USER_ADD2";
		OPNAMES[USER_SET2] = "USER_SET2";
		OPNAMES[VOLUME_TRANSPORT_SET] = "VOLUME_TRANSPORT_SET";

		OPNAMES[TRANSPORT_SERVER_ADD] =   "TRANSPORT_SERVER_ADD";
		OPNAMES[TRANSPORT_SERVER_SET] =   "TRANSPORT_SERVER_SET";
		OPNAMES[TRANSPORT_SERVER_DELETE] =   "TRANSPORT_SERVER_DELETE";
		OPNAMES[TRANSPORT_ADD] =   "TRANSPORT_ADD";
		OPNAMES[TRANSPORT_DELETE] =   "TRANSPORT_DELETE";
		OPNAMES[TRANSPORT_PORT_ADD] =   "TRANSPORT_PORT_ADD";
		OPNAMES[TRANSPORT_PORT_SET] =   "TRANSPORT_PORT_SET";
		OPNAMES[TRANSPORT_PORT_DELETE] =   "TRANSPORT_PORT_DELETE";
		OPNAMES[SCSI_IT_NEXUS_ADD] =   "SCSI_IT_NEXUS_ADD";
		OPNAMES[SCSI_IT_NEXUS_SET] =   "SCSI_IT_NEXUS_SET";
		OPNAMES[SCSI_IT_NEXUS_DELETE] =   "SCSI_IT_NEXUS_DELETE";
		OPNAMES[UNIT_ATTENTION_CLEAR] =   "UNIT_ATTENTION_CLEAR";

		OPNAMES[USER_ADD3] =   "USER_ADD3";
		OPNAMES[USER_SET3] =   "USER_SET3";
		OPNAMES[CHAIN_ANCHOR_SET] =   "CHAIN_ANCHOR_SET";
		OPNAMES[SNAPSHOT_SCHEDULE_BACKLOG_SET2] =   "SNAPSHOT_SCHEDULE_BACKLOG_SET2";
		OPNAMES[STORE_ENUM_VOLS_DONE_SET] =   "STORE_ENUM_VOLS_DONE_SET";
		OPNAMES[VOLUME_SET4] =   "VOLUME_SET4";
		OPNAMES[VOLUME_MPIO_SET] =   "VOLUME_MPIO_SET";
		OPNAMES[STORE_NDEVICE_TIER_SET] =   "STORE_NDEVICE_TIER_SET";
		OPNAMES[TEST_COORDINATOR_SET] =   "TEST_COORDINATOR_SET";
		OPNAMES[UNMAP_SET] =   "UNMAP_SET";
		OPNAMES[CLUSTER_SET3] =   "CLUSTER_SET3";
        OPNAMES[STORE_BACKUP_SET] =   "STORE_BACKUP_SET";
        OPNAMES[STORE_BACKUP_SWAP] =   "STORE_BACKUP_SWAP";
        OPNAMES[STORE_IN_STANDBY_SET] =   "STORE_IN_STANDBY_SET";
        OPNAMES[STORE_IS_DEGRADED_SET] =   "STORE_IS_DEGRADED_SET";
        OPNAMES[STORE_BACKUP_PREFERRED_SET] =   "STORE_BACKUP_PREFERRED_SET";
        OPNAMES[MANAGER_IS_VOTER_SET] =   "MANAGER_IS_VOTER_SET";
    }

    /**
     * Shared by every builder in the process. Setting it false skips only the quorum half of
     * validateGlobalAndQuorm; the null checks still run.
     */
    public static boolean checkForQuorum = true;

	/**
	 * A fresh Random yields a random 64-bit value, not a counter, so request numbers carry no
	 * order and two requests can share a number.
	 */
	private static long getNextRequestNumber() {
		// Each call builds its own Random with a runtime-chosen seed. nextLong may return any
		// long, negative or zero included, and the value is pushed as a 64-bit field whatever its
		// sign.
		return new Random().nextLong();
	}

	/**
	 * Throws the connection-lost message when the model or its global is null. When checkForQuorum
	 * is set, it also throws the no-quorum message if the status is null or not enabled for the
	 * current global.
	 */
	public static void validateGlobalAndQuorm(systemIdDataModel dbModel)
																		throws Exception {
		// The model is tested before getGlobal, so that call never runs on null. Either failure
		// yields the same connection-lost message, so a caller cannot tell which part was missing.
		if (dbModel == null || dbModel.getGlobal() == null)
			throw new Exception(
								ApplicationMessages.getString("Operation.connectionLostError"));
		// The status is read twice. A status that exists but reports not enabled for this global
		// throws the same no-quorum message as a missing status.
		if (checkForQuorum)
			if ((dbModel.getStatus() == null)
					|| !dbModel.getStatus().isEnabled(dbModel.getGlobal()))
				throw new Exception(
									ApplicationMessages.getString("Operation.noQuorumError"));
	}

	/**
	 * Pairs a finished message with a NOP built against the same model. The NOP runs its own
	 * validation, so this can throw even after m was built.
	 */
	private static DbdMessage[] tackOnNoOP(DbdMessage m,
			systemIdDataModel dbModel, boolean bScripted) throws Exception {
		// The array always has length 2. Only the NOP goes through validateGlobalAndQuorm here; m
		// is placed as given, without being checked again.
		DbdMessage mTemp[] = new DbdMessage[2];
		mTemp[0] = m;
		// The NOP gets the same bScripted value, so when the script flag is supported both
		// elements carry the same creator byte.
		mTemp[1] = Nop(dbModel, bScripted);
		return mTemp;
	}

	/**
	 * A header-only message with an empty body, sent as the second element of couplet operations.
	 */
	public static DbdMessage Nop(systemIdDataModel dbModel, boolean bScripted)
																			  throws Exception {
		// Nop validates the model, but unlike the other public builders it checks no permission
		// level. Any caller with a valid model and, when checked, quorum can build one.
		validateGlobalAndQuorm(dbModel);
		DbdMessage m = new DbdMessage();
		// The body is empty, so the whole message is the header: op type, user and locale when
		// supported, version, request number, then the script block when supported and the text
		// byte.
		return setHeaderInfo(m, NOP, dbModel,
				ApplicationMessages.getString("Operation.refreshDatabaseOperation"),
				bScripted);
	}

	/**
	 * Finishes a body with the common header. The push order is: op type; user name and locale
	 * when the version supports them; the current database version; then the tail from
	 * setRequestNumAndSuccessMaskAndOpType with mask OP_ONLY_DOES_IT_IF_OK. Call it only after
	 * every body field is pushed, since anything pushed later would sit above the header.
	 */
	private static DbdMessage setHeaderInfo(DbdMessage m, int opNum,
			systemIdDataModel dbModel, String description, boolean scriptedOp)
																			  throws Exception {
		// The op type is the first header field pushed, so it lies directly above the body and
		// beneath every other header field. The reset methods stop before reaching it and leave it
		// untouched.
		m.pushOpType(opNum);
		// The model's version decides whether user and locale go in. When it answers false, the
		// database version follows the op type directly, which changes the layout any reader of
		// the header must expect.
		if (dbModel.getVersion().canDoUserAndLocale()) { // send user name and locale
			// Falls back to the localized unknown-user text when no device is known at the
			// connected address.
			String un = ApplicationMessages.getString("Operation.userUnknown");
			// The shared HydraDataModel is asked each time, and the device is found by the address
			// this database model is connected to.
			CNUSDevice nsmInfo = HydraDataModel.getOurDataModel()
					.GetDeviceByIP(dbModel.getConnectedAddress());
			if (nsmInfo != null) {
				// The device's user name replaces the fallback exactly as returned, with no
				// further check.
				un = nsmInfo.getNsmUserName();
			}
			DbString dbString = new DbString(un);
			dbString.push(m);
			// The locale string comes from UserLocale.toSaniqLocale applied to the current locale.
			// It is pushed after the user name, so it lies above the name in the header.
			dbString = new DbString(
					UserLocale.toSaniqLocale(UserLocale.getInstance()
							.getCurrentLocale()));
			dbString.push(m);
		}
		// The version the message was built against. Both reset methods overwrite this slot.
		m.push_uint32(dbModel.getGlobal().getDataBaseVersionNumber());
		// The tail must come after the version, so that the text byte is the topmost header byte,
		// which the reset methods pop first.
		DbdMessage mm = setRequestNumAndSuccessMaskAndOpType(m, dbModel,
				scriptedOp, Operation.OP_ONLY_DOES_IT_IF_OK);
		// displayText is set only here. Bodies returned without a header carry no description.
		mm.displayText = description;
		return mm;
	}

	/**
	 * Pushes the tail that every header ends with: a random request number, then the creator byte
	 * and the success mask when the script flag is supported, and always CREATED_BY_TEXT last. The
	 * op type is not pushed here; setHeaderInfo pushes it first. Both reset methods depend on this
	 * exact order.
	 */
	private static DbdMessage setRequestNumAndSuccessMaskAndOpType(DbdMessage m,
			systemIdDataModel dbModel, boolean scriptedOp, int successMask)
																		   throws Exception {
		// A new random value on each call, including calls made by the reset methods. A rewritten
		// message therefore carries a fresh number, unless the random draw happens to repeat the
		// old one.
		long rn = getNextRequestNumber();
		m.push_uint64(rn);
		// Asked of the current model version. The reset methods ask the same question to learn
		// whether a script block is present, so both sides must agree.
		if (dbModel.getVersion().canDoScriptFlag()) {
			if (scriptedOp)
				m.push(Operation.CREATED_BY_SCRIPT);
			else
				m.push(Operation.CREATED_BY_GUI);
			// The mask is pushed above the creator byte, so a reader meets the mask before the
			// creator, and the reset methods pop them in that order.
			m.push_uint32(successMask);
		}
		// Always the final byte of the header, whoever created the message. The reset methods pop
		// it first.
		m.push(CREATED_BY_TEXT);
		return m;
	}

	/**
	 * Rewrites the tail of a message already finished by setHeaderInfo. The success mask becomes
	 * OP_ONLY_DOES_IT_IF_OK_OR_LIC_VIO, the database version is refreshed from the current global,
	 * and a new random request number replaces the old one. The creator byte is read back, so a
	 * scripted message stays scripted. Precondition: canDoScriptFlag must answer as it did when
	 * the message was built, or the pops fall out of step with the pushed fields. The op type,
	 * user name and locale beneath are left as they are.
	 */
	public static DbdMessage ResetMessageToForcedAndRollReqNum(DbdMessage m,
			systemIdDataModel dbModel) throws Exception {
		// Drops the CREATED_BY_TEXT byte that setRequestNumAndSuccessMaskAndOpType always pushes
		// last. The header fields below it must be popped in exactly the reverse of their push
		// order.
		m.pop();
		// Stays false when there is no script block. The rebuilt tail then writes no creator byte
		// either, so the value has no effect in that case.
		boolean bScripted = false;
		// The mask and creator byte exist only when the script flag is supported. The old mask is
		// discarded because the forced mask replaces it.
		if (dbModel.getVersion().canDoScriptFlag()) {
			// Popped only to discard it; the old mask plays no part in the rewritten tail.
			m.pop_uint32();
			// Any creator byte other than CREATED_BY_SCRIPT, CREATED_BY_GUI included, is rebuilt
			// as GUI.
			if (m.pop() == Operation.CREATED_BY_SCRIPT) {
				bScripted = true;
			}
		}
		// Drops the old request number, then the old database version: the two fields beneath the
		// script block.
		m.pop_uint64();
		// Drops the version slot, which the next line replaces. This relies on the version being a
		// 32-bit field directly above the op type or, when present, the locale.
		m.pop_uint32();
		// Example: a message built at database version 40 and reset while the global reports 41
		// goes out with 41. It keeps the same creator, takes mask 17 when the script block exists,
		// and gets a new request number.
		m.push_uint32(dbModel.getGlobal().getDataBaseVersionNumber());
		DbdMessage mm = setRequestNumAndSuccessMaskAndOpType(m, dbModel,
				bScripted, OP_ONLY_DOES_IT_IF_OK_OR_LIC_VIO);
		return mm;
	}

	/**
	 * Unwinds the header the same way as ResetMessageToForcedAndRollReqNum, but keeps the original
	 * success mask and puts mgVerNum in the version slot instead of the current database version.
	 * When the script flag is unsupported, successMask stays 0, but it is then never pushed again.
	 */
	public static DbdMessage ResetMessageGdbVersionAndRollReqNum(DbdMessage m,
			systemIdDataModel dbModel, long mgVerNum) throws Exception {
		// Drops the text byte exactly as the forced reset does. The pops that follow must mirror
		// setRequestNumAndSuccessMaskAndOpType field for field.
		m.pop();
		int successMask = 0;
		boolean bScripted = false;
		if (dbModel.getVersion().canDoScriptFlag()) {
			// The popped value is narrowed to int, keeping its low 32 bits. For the masks this
			// class writes, 1 and 17, the value is unchanged.
			successMask = (int) m.pop_uint32();
			if (m.pop() == Operation.CREATED_BY_SCRIPT) {
				bScripted = true;
			}
		}
		m.pop_uint64();
		m.pop_uint32();
		// mgVerNum goes into the version slot as given, with no comparison against the current
		// global's number.
		m.push_uint32(mgVerNum);
		// Passing the recovered mask back keeps OP_ONLY_DOES_IT_IF_OK or the forced mask as it
		// was, so only the version and request number change.
		DbdMessage mm = setRequestNumAndSuccessMaskAndOpType(m, dbModel,
				bScripted, successMask);
		return mm;
	}

	/**
	 * Same as the full form with forwardMessage true.
	 */
	public static DbdMessage volumeAdd(String name, Id StorageSystemId,
			int nReplRequested, long size, long warnSize, long maxSize,
			boolean isThin, String displayName, systemIdDataModel dbModel,
			boolean bScripted) throws Exception {
		return volumeAdd(true, name, StorageSystemId, nReplRequested, size,
				warnSize, maxSize, isThin, displayName, dbModel, bScripted);
	}

	/**
	 * Body from the bottom: display name, thin flag, max size, warn size, size, replica count,
	 * storage system id, then name on top. Under the reverse read, the name comes first and the
	 * display name last. Both names are wrapped in Name rather than plain DbString.
	 */
	public static DbdMessage volumeAdd(boolean forwardMessage, String name,
			Id StorageSystemId, int nReplRequested, long size, long warnSize,
			long maxSize, boolean isThin, String displayName,
			systemIdDataModel dbModel, boolean bScripted) throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(2))
			throw new Exception(
								ApplicationMessages.getString("Operation.createVolumePermissionError2"));

		DbdMessage m = new DbdMessage();
		DbString dbString = new Name(displayName);
		dbString.push(m);
		m.push_bool(isThin);
		m.push_uint64(maxSize);
		m.push_uint64(warnSize);
		m.push_uint64(size);
		m.push_uint32(nReplRequested);
		StorageSystemId.push(m);
		dbString = new Name(name);
		dbString.push(m);
		// With forwardMessage false, the body gets only its op type: no user, version, request
		// number, creator or description. The validation and permission checks still run either
		// way.
		if (forwardMessage)
			return setHeaderInfo(m, VOLUME_ADD, dbModel,
					ApplicationMessages.getString("Operation.createVolumeOperation"),
					bScripted);
		else {
			// The result is only the body plus its op code. composeOperations and batchOperations
			// can append such bodies under their own header.
			m.pushOpType(VOLUME_ADD);
			return m;
		}
	}
	
	/**
	 * Chooses only the error and description texts. The op code is VOLUME_DELETE for all three
	 * values.
	 */
	public static enum VolumeDeleteObjectType {Volume, Snapshot, TempSpace};

	/**
	 * Nothing is built before the permission check, so a missing level 3 throws with a
	 * type-specific text and leaves no partial message behind.
	 */
	public static DbdMessage volumeDelete(boolean forwardMessage,
			Id StorageSystemId, VolumeDeleteObjectType objectType,
			systemIdDataModel dbModel, boolean bScripted) throws Exception {
		validateGlobalAndQuorm(dbModel);
		// Delete paths check permission 3, where create and change paths check 2.
		if (!dbModel.havePermissionFor(3)) {
			String msg = null;
			// Volume falls to the default branch. A null objectType throws NullPointerException
			// here when the permission is missing, before any message exists.
			switch (objectType) {
			case Snapshot:
				msg = ApplicationMessages.getString("Operation.deleteSnapshotPermissionError2");
				break;
			case TempSpace:
				msg = ApplicationMessages.getString("Operation.deleteTempSpacePermissionError");
				break;
			default:
				msg = ApplicationMessages.getString("Operation.deleteVolumePermissionError");
			}
			throw new Exception(msg);
		}

		DbdMessage m = new DbdMessage();
		// The storage system id is the entire body.
		StorageSystemId.push(m);
		if (forwardMessage) {
			String description = null;
			// Every value has a case, so description is set for any non-null objectType. A null
			// objectType throws NullPointerException from the switch.
			switch (objectType) {
			case Volume :
				description = ApplicationMessages.getString("Operation.deleteVolumeOperation"); 
				break;
			case Snapshot :
				description = ApplicationMessages.getString("Operation.deleteSnapshotOperation");
				break;
			case TempSpace :
				description = ApplicationMessages.getString("Operation.deleteTempSpaceOperation");
				break;
			} 	
			return setHeaderInfo(m, VOLUME_DELETE, dbModel, description, 
					bScripted);
		} else {
			m.pushOpType(VOLUME_DELETE);
			return m;
		}
	}

	/**
	 * Sizes go max, warn, then new size, so the new size sits nearest the id above it. Both
	 * branches below keep this order and differ only in what lies between the sizes and the id.
	 */
	public static DbdMessage volumeLenSet(Id StorageSystemId, long newSize,
			long newWarn, long newMax, long extraExtent,
			systemIdDataModel dbModel, boolean bScripted) throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(2)) {
			throw new Exception(
								ApplicationMessages.getString("Operation.changeSizeOrThresholdPermissionError"));
		}
		DbdMessage m = new DbdMessage();
		m.push_uint64(newMax);
		m.push_uint64(newWarn);
		m.push_uint64(newSize);
		// When canDo60Stuff, the message is VOLUME_LEN_SET_2, with extraExtent between the sizes
		// and the id. Otherwise it is VOLUME_LEN_SET, and extraExtent is not sent.
		if (dbModel.getGlobal().canDo60Stuff()) {
			m.push_uint64(extraExtent);
			StorageSystemId.push(m);
			return setHeaderInfo(
								 m,
								 VOLUME_LEN_SET_2,
								 dbModel,
								 ApplicationMessages.getString("Operation.changeSizeOrThresholdOperation"),
								 bScripted);
		} else {
			StorageSystemId.push(m);
			return setHeaderInfo(
								 m,
								 VOLUME_LEN_SET,
								 dbModel,
								 ApplicationMessages.getString("Operation.changeSizeOrThresholdOperation"),
								 bScripted);
		}
	}

	public static DbdMessage volumeCluster(Id StorageSystemId,
			Id nuClusterNameId, systemIdDataModel dbModel, boolean bScripted)
																			 throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(2)) {
			throw new Exception(
								ApplicationMessages.getString("Operation.changeClusterForVolumePermissionError"));
		}
		DbdMessage m = new DbdMessage();
		// The new cluster id lies beneath the volume id.
		nuClusterNameId.push(m);
		StorageSystemId.push(m);
		return setHeaderInfo(m, VOLUME_CLUSTER, dbModel,
				ApplicationMessages.getString("Operation.changeClusterForVolumeOperation"),
				bScripted);
	}

	/**
	 * Body: the description beneath the volume id. The free-text description is wrapped in Name,
	 * as volume names are, and with forwardMessage false the localized description text is not
	 * used.
	 */
	public static DbdMessage volumeDescription(boolean forwardMessage,
			Id StorageSystemId, String newDescription,
			systemIdDataModel dbModel, boolean bScripted) throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(2)) {
			throw new Exception(
								ApplicationMessages.getString("Operation.changeVolumeDescriptionPermissionError"));
		}
		DbdMessage m = new DbdMessage();
		DbString description = new Name(newDescription);
		description.push(m);
		StorageSystemId.push(m);
		if (forwardMessage)
			return setHeaderInfo(m, VOLUME_DESCRIPTION, dbModel,
					ApplicationMessages.getString("Operation.changeVolumeDescriptionOperation"),
					bScripted);
		else {
			m.pushOpType(VOLUME_DESCRIPTION);
			return m;
		}
	}

	/**
	 * Two-field body: enabled beneath the volume id.
	 */
	public static DbdMessage volumeSetChecksum(Id StorageSystemId,
			boolean enabled, systemIdDataModel dbModel, boolean bScripted)
																		  throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(2)) {
			throw new Exception(
								ApplicationMessages.getString("Operation.changeVolumeChecksumPermissionError"));
		}
		DbdMessage m = new DbdMessage();
		m.push_bool(enabled);
		StorageSystemId.push(m);
		return setHeaderInfo(m, VOLUME_SET_CHECKSUM, dbModel,
				ApplicationMessages.getString("Operation.changeVolumeChecksumOperation"),
				bScripted);
	}

	/**
	 * newNum is pushed as a 32-bit field beneath the volume id, with no range check in this
	 * method.
	 */
	public static DbdMessage volumeReplica(Id StorageSystemId, int newNum,
			systemIdDataModel dbModel, boolean bScripted) throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(2)) {
			throw new Exception(
								ApplicationMessages.getString("Operation.changeVolumeReplicationLevelPermissionError"));
		}
		DbdMessage m = new DbdMessage();
		m.push_uint32(newNum);
		StorageSystemId.push(m);
		return setHeaderInfo(m, VOLUME_NREPLICA_SET, dbModel,
				ApplicationMessages.getString("Operation.changeVolumeReplicationLevelOperation"),
				bScripted);
	}

	/**
	 * mode is passed through unchecked as a 32-bit field beneath the volume id. Its permission and
	 * description texts are the replication priority ones, and the op is VOLUME_NAVAIL_SET.
	 */
	public static DbdMessage volumeAvail(Id StorageSystemId, int mode,
			systemIdDataModel dbModel, boolean bScripted) throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(2)) {
			throw new Exception(
								ApplicationMessages.getString("Operation.changeVolumeReplicationPriorityPermissionError"));
		}
		DbdMessage m = new DbdMessage();
		m.push_uint32(mode);
		StorageSystemId.push(m);
		return setHeaderInfo(m, VOLUME_NAVAIL_SET, dbModel,
				ApplicationMessages.getString("Operation.changeVolumeReplicationPriorityOperation"),
				bScripted);
	}

	public static DbdMessage volumeSetSnapshot(List<Id> volumeIds,
			List<String> startingTimesNames,
			List<String> startingTimesDisplayNames,
			systemIdDataModel dbModel, boolean bScripted) throws Exception {
		// Both name lists must be at least as long as volumeIds, and entry i of each goes
		// together. Each entry is pushed as a false flag, display name, name and id, with the
		// count above all entries. An empty list sends only count 0.
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(2))
			throw new Exception(
			                    ApplicationMessages.getString("Operation.createSnapshotSetPermissionError"));
		DbdMessage m = new DbdMessage();
		// Entries run from index 0 upward, so the last list entry lies just under the count and a
		// reader meets it first, the reverse of setClusterData. Example: volumes V0 and V1 push
		// false, D0, N0, V0, false, D1, N1, V1, then 2.
		for (int i = 0; i < volumeIds.size(); i++) {
			m.push_bool(false);
			DbString dbString = new Name(startingTimesDisplayNames.get(i));
			dbString.push(m);
			dbString = new Name(startingTimesNames.get(i));
			dbString.push(m);
			(volumeIds.get(i)).push(m);
		}
		m.push_uint32(volumeIds.size());
		return setHeaderInfo(m, VOLUME_SNAPSHOT_MULTI, dbModel,
				ApplicationMessages.getString("Operation.createSnapshotSetOperation"),
				bScripted);
	}

	public static DbdMessage volumeSnapshot(boolean forwardMessage,
			String startingTimestampName, Id parentVolume,
			String displayName, long volumeSize, long maxSize,
			boolean isTempOfSnapshot, systemIdDataModel dbModel,
			boolean bScripted) throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(2))
			throw new Exception(
			                    ApplicationMessages.getString("Operation.createSnapshotPermissionError"));
		DbdMessage m = new DbdMessage();
		// Both Name objects are made up front, but the timestamp name is pushed only after the
		// sizes. It therefore sits above them and beneath the parent volume id.
		DbString timeName = new Name(startingTimestampName);
		DbString volumeDisplayName = new Name(displayName);
		volumeDisplayName.push(m);
		// When canDo70Stuff, both sizes are sent as 0 and the given values are ignored.
		m.push_uint64(dbModel.getGlobal().canDo70Stuff() ? 0 : maxSize);
		m.push_uint64(dbModel.getGlobal().canDo70Stuff() ? 0 : volumeSize);
		timeName.push(m);
		parentVolume.push(m);
		// isTempOfSnapshot selects VOLUME_SNAPSHOT; otherwise the same body goes out as
		// VOLUME_SNAPSHOT_NO_ACL.
		if (forwardMessage) {
			if (isTempOfSnapshot)
				return setHeaderInfo(m, VOLUME_SNAPSHOT, dbModel,
						ApplicationMessages.getString("Operation.createSnapshotOperation"),
						bScripted);
			else
				return setHeaderInfo(m, VOLUME_SNAPSHOT_NO_ACL, dbModel,
						ApplicationMessages.getString("Operation.createSnapshotOperation"),
						bScripted);
		} else {
			if (isTempOfSnapshot)
				m.pushOpType(VOLUME_SNAPSHOT);
			else
				m.pushOpType(VOLUME_SNAPSHOT_NO_ACL);
			return m;
		}
	}

	/**
	 * The volume to delete lies beneath the new primary, which tops the body. The method does not
	 * compare the two ids.
	 */
	public static DbdMessage rollbackVolume(boolean forwardMessage,
			systemIdDataModel dbModel, Id newPrimaryVolume,
			Id deleteCurrentVolume) throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(2))
			throw new Exception(
			                    ApplicationMessages.getString("Operation.rollBackVolumePermissionError"));
		DbdMessage m = new DbdMessage();
		deleteCurrentVolume.push(m);
		newPrimaryVolume.push(m);
		if (forwardMessage) {
			// The header always marks this message as not scripted; the method takes no bScripted
			// argument.
			return setHeaderInfo(m, ROLL_BACK_VOLUME2, dbModel,
					ApplicationMessages.getString("Operation.rollBackVolumeOperation"),
					false);
		} else {
			m.pushOpType(ROLL_BACK_VOLUME2);
			return m;
		}
	}

	/**
	 * Forwarding form: always returns a message with a full header, marked as not scripted.
	 */
	public static DbdMessage rollbackVolume(systemIdDataModel dbModel,
			Id newPrimaryVolume, Id deleteCurrentVolume) throws Exception {
		return rollbackVolume(true, dbModel, newPrimaryVolume,
				deleteCurrentVolume);
	}

	/**
	 * Body from the bottom: display name, timestamp name, then the new primary id on top. No sizes
	 * are sent, unlike snapshotRestore.
	 */
	public static DbdMessage convertTemporarySpace(systemIdDataModel dbModel,
			Id newPrimaryId, String startingTimestampName,
			String displayName) throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(2))
			throw new Exception(
			                    ApplicationMessages.getString("Operation.convertTempSpacePermissionError"));
		DbdMessage m = new DbdMessage();
		DbString volumeDisplayName = new Name(displayName);
		volumeDisplayName.push(m);
		DbString timeName = new Name(startingTimestampName);
		timeName.push(m);
		newPrimaryId.push(m);
		// Always sent as not scripted, like rollbackVolume.
		return setHeaderInfo(m, CONVERT_TEMPORARY_SPACE, dbModel,
				ApplicationMessages.getString("Operation.convertTempSpaceOperation"),
				false);
	}

	/**
	 * Same body layout as volumeSnapshot, with the copy source in the parent volume's place and
	 * the new volume's name in the timestamp slot, sent under SNAPSHOT_RESTORE.
	 */
	public static DbdMessage snapshotRestore(Id sourceOfTheCopy,
			String mostNameToTheNewVolume, String displayName, long volumeSize,
			long maxSize, systemIdDataModel dbModel, boolean bScripted)
																		  throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(2))
			throw new Exception(
			                    ApplicationMessages.getString("Operation.restoreVolumePermissionError"));
		DbdMessage m = new DbdMessage();
		DbString volumeDisplayName = new Name(displayName);
		volumeDisplayName.push(m);
		// When canDo70Stuff, both sizes are sent as 0, as in volumeSnapshot.
		m.push_uint64(dbModel.getGlobal().canDo70Stuff() ? 0 : maxSize);
		m.push_uint64(dbModel.getGlobal().canDo70Stuff() ? 0 : volumeSize);
		DbString timeName = new Name(mostNameToTheNewVolume);
		timeName.push(m);
		sourceOfTheCopy.push(m);
		return setHeaderInfo(m, SNAPSHOT_RESTORE, dbModel,
				ApplicationMessages.getString("Operation.restoreVolumeOperation"),
				bScripted);
	}

	/**
	 * Pushes the display name, then one entry per volume from the last index down, then the count,
	 * so entry 0 sits just under the count. originalIds must be at least as long as volumeIds.
	 * Only the entry equal to forceIntoId gets a true force flag; a null forceIntoId forces none.
	 * An empty array sends count 0.
	 */
	private static void setClusterData(DbdMessage m, Id forceIntoId,
			Id volumeIds[], Id originalIds[], String displayName)
																 throws Exception {
		DbString dstring = new Name(displayName);
		dstring.push(m);
		// Example: volumes A and B, with forceIntoId equal to B, push true, B's original, B, then
		// false, A's original, A, then count 2.
		for (int i = volumeIds.length - 1; i >= 0; i--) {
			boolean forceIt = false;
			// Equality comes from Id.equals with forceIntoId as the receiver. If the same id
			// appears in more than one slot, each matching entry is forced.
			if ((forceIntoId != null) && (forceIntoId.equals(volumeIds[i]))) {
				forceIt = true;
			}
			m.push_bool(forceIt);
			originalIds[i].push(m);
			volumeIds[i].push(m);
		}
		m.push_uint32(volumeIds.length);
	}

	/**
	 * A null masks array counts as zero entries. Otherwise virtualip_ipv4v6s must be at least as
	 * long as masks. Each address is pushed before its mask, from the last index down, and the
	 * count and classful flag end up above the entries.
	 */
	private static void setClusterVIPsSubnets(DbdMessage m,
			boolean is_classful_network, System_Inet[] masks,
			System_Inet[] virtualip_ipv4v6s) throws Exception {
		int l = 0;

		if (masks != null) {
			l = masks.length;
		}
		// Example: masks M0 and M1 with addresses V0 and V1 push V1, M1, V0, M0, then count 2,
		// then the classful flag, which ends on top of this block.
		for (int i = l - 1; i >= 0; i--) {
			virtualip_ipv4v6s[i].push(m);
			masks[i].push(m);
		}

		// no entries always means classful
		if (l == 0)
			is_classful_network = true;

		m.push_uint32(l);
		m.push_bool(is_classful_network);
	}

	/**
	 * The body ends with the cluster name above the cluster data block. sourceClusterId is the
	 * entry that gets the true force flag.
	 */
	public static DbdMessage clusterAddOp(String clusterName, Id sourceClusterId,
			Id clusterNodeIds[], Id snapshotSetIds[], String snapshotSetName,
			systemIdDataModel dbModel, boolean bScripted) throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(2))
			throw new Exception(
			                    ApplicationMessages.getString("Operation.createClusterPermissionError"));
		DbdMessage m = new DbdMessage();
		// Created before the cluster data but pushed after it, so the name tops the body.
		DbString dbClusterName = new Name(clusterName);
		setClusterData(m, sourceClusterId, clusterNodeIds, snapshotSetIds,
				snapshotSetName);
		dbClusterName.push(m);
		return setHeaderInfo(m, CLUSTER_ADD, dbModel,
				ApplicationMessages.getString("Operation.createClusterOperation"),
				bScripted);
	}

	/**
	 * Same body as clusterAddOp, with the existing cluster Id on top in place of a new name.
	 * forceConsistentID picks the forced entry.
	 */
	public static DbdMessage clusterSetOp(Id clusterName, Id forceConsistentID,
			Id clusterNodeIds[], Id snapshotSetIds[], String snapshotSetName,
			systemIdDataModel dbModel, boolean bScripted) throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(2))
			throw new Exception(
			                    ApplicationMessages.getString("Operation.changeClusterPermissionError"));
		DbdMessage m = new DbdMessage();
		setClusterData(m, forceConsistentID, clusterNodeIds, snapshotSetIds,
				snapshotSetName);
		clusterName.push(m);
		return setHeaderInfo(m, CLUSTER_SET, dbModel,
				ApplicationMessages.getString("Operation.changeClusterOperation"),
				bScripted);
	}
	
	/**
	 * Body from the bottom: three constants, subnet block, cluster data, float VIP name, then the
	 * cluster id on top, sent as CLUSTER_SET3.
	 */
	public static DbdMessage clusterSetOp_3(Id clusterName, String clusterFloatVIP,
			Id newSnapshotSetId, Id clusterNodeIds[], Id snapshotSetIds[], 
			String snapshotSetName, 
			boolean is_classful_network, System_Inet[] masks, System_Inet[] ips,
			systemIdDataModel dbModel, boolean bScripted) throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(2))
			throw new Exception(
			                    ApplicationMessages.getString("Operation.changeClusterPermissionError"));
		DbdMessage m = new DbdMessage();
		// Three constant values at the bottom of the CLUSTER_SET3 body, beneath the subnet block.
		// None of them comes from the arguments.
		m.push_bool(true);
		m.push_uint32(0);
		m.push_uint32(0);
		
		setClusterVIPsSubnets(m,is_classful_network, masks, ips);
		
		setClusterData(m, newSnapshotSetId, clusterNodeIds, snapshotSetIds,
				snapshotSetName);
		// clusterFloatVIP travels as a Name, above the cluster data and beneath the cluster id.
		DbString dbClusterName = new Name(clusterFloatVIP);
		dbClusterName.push(m);
		clusterName.push(m);
		return setHeaderInfo(m, CLUSTER_SET3, dbModel,
				ApplicationMessages.getString("Operation.changeClusterOperation"),
				bScripted);
	}

	/**
	 * Deleting a cluster needs level 3. The body is the cluster id alone.
	 */
	public static DbdMessage clusterDelete(Id clusterId,
			systemIdDataModel dbModel, boolean bScripted) throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(3))
			throw new Exception(
			                    ApplicationMessages.getString("Operation.deleteClusterPermissionError"));
		DbdMessage m = new DbdMessage();
		clusterId.push(m);
		return setHeaderInfo(m, CLUSTER_DELETE, dbModel,
				ApplicationMessages.getString("Operation.deleteClusterOperation"),
				bScripted);
	}

	public static DbdMessage clusterSetIscsiVirtualIP(Id clusterId, System_Inet newIscsiVIP,
			System_Inet ipv4netMask, System_Inet ipv6prefixLen,
			systemIdDataModel dbModel, boolean bScripted) throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(2))
			throw new Exception(
			                    ApplicationMessages.getString("Operation.setClusterIscsiVipPermissionError"));
		DbdMessage m = new DbdMessage();
		// Pushed from the prefix length up to the cluster id. A null argument throws
		// NullPointerException before anything is sent.
		ipv6prefixLen.push(m);
		ipv4netMask.push(m);
		newIscsiVIP.push(m);
		clusterId.push(m);
		return setHeaderInfo(m, SET_CLUSTER_ISCSI_VIP, dbModel,
							 ApplicationMessages.getString("Operation.setClusterIscsiVipOperation"),
							 bScripted);
	}

	public static DbdMessage clusterSetIscsi_iSNS_list(Id clusterId,
			DbString[] iSNSaddresses, systemIdDataModel dbModel, boolean bScripted)
																					throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(2))
			throw new Exception(
			                    ApplicationMessages.getString("Operation.setIsnsListPermissionError"));
		DbdMessage m = new DbdMessage();
		// Addresses go from the last index down, with the count above them. An empty array sends
		// count 0.
		for (int i = iSNSaddresses.length - 1; i >= 0; i--) {
			iSNSaddresses[i].push(m);
		}
		m.push_uint32(iSNSaddresses.length);
		clusterId.push(m);
		return setHeaderInfo(m, SET_CLUSTER_ISCSI_ISNS, dbModel,
							 ApplicationMessages.getString("Operation.setIsnsListOperation"),
							 bScripted);
	}

	/*
	 for a couplet op the returned array has a second element, a NOP
	 */
	public static DbdMessage[] managerDelete(Id id, boolean bCoupletOp,
			systemIdDataModel dbModel, boolean bScripted) throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(2))
			throw new Exception(
			                    ApplicationMessages.getString("Operation.stopManagerPermissionError"));
		DbdMessage m = new DbdMessage();
		// The manager id is the whole body.
		id.push(m);
		// The header is complete before any NOP is built, so the operation's request number is
		// drawn before the NOP's.
		DbdMessage returnMessage = setHeaderInfo(m, MANAGER_DELETE, dbModel,
				ApplicationMessages.getString("Operation.stopManagerOperation"),
				bScripted);
		// Without the couplet flag the result is still an array, of length 1.
		if (bCoupletOp)
			return tackOnNoOP(returnMessage, dbModel, bScripted);
		else {
			DbdMessage[] toReturn = new DbdMessage[1];
			toReturn[0] = returnMessage;
			return toReturn;
		}
	}

	/**
	 * The body is the store id only, sent under STORE_DELETE after a level 2 check.
	 */
	public static DbdMessage storeDelete(Id id, systemIdDataModel dbModel,
			boolean bScripted) throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(2))
			throw new Exception(
			                    ApplicationMessages.getString("Operation.removeNodePermissionError"));
		DbdMessage m = new DbdMessage();
		id.push(m);
		return setHeaderInfo(m, STORE_DELETE, dbModel,
				ApplicationMessages.getString("Operation.removeNodeOperation"),
				bScripted);
	}

	/**
	 * Deleting a server needs level 3. Its id is the whole body.
	 */
	public static DbdMessage delClient(Id id, systemIdDataModel dbModel,
			boolean bScripted) throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(3))
			throw new Exception(ApplicationMessages.getString("Operation.deleteServerPermissionError"));
		DbdMessage m = new DbdMessage();
		id.push(m);
		return setHeaderInfo(m, AUTH_CLIENT_DEL, dbModel,
				ApplicationMessages.getString("Operation.deleteServerOperation"),
				bScripted);
	}

	private static void setInternalACL_old(Id id, Id accessListId, boolean canList,
			boolean bReadOrWrite, boolean bAuthClientId, DbdMessage m)
																	  throws Exception {
		// Body order: access list id, id, a constant true, then two flags. Read-write sends true,
		// true; otherwise the message sends false followed by canList.
		accessListId.push(m);
		id.push(m);
		m.push_bool(true);
		// When bReadOrWrite is true, canList plays no part in the flags sent.
		if (bReadOrWrite) {
			m.push_bool(true);
			m.push_bool(true);
		} else {
			m.push_bool(false);
			m.push_bool(canList);
		}
	}

	/**
	 * Shares its body with setClientAssociation through setInternalACL_old. Only the op code,
	 * permission text and description differ.
	 */
	public static DbdMessage addClientAssociation(Id id, Id accessListId, boolean canList,
			boolean bReadOrWrite, boolean bAuthClientId, systemIdDataModel dbModel,
			boolean bScripted) throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(2))
			throw new Exception(
			                    ApplicationMessages.getString("Operation.createServerAssociationPermissionError"));
		DbdMessage m = new DbdMessage();
		setInternalACL_old(id, accessListId, canList, bReadOrWrite, bAuthClientId, m);
		return setHeaderInfo(m, VOLUME_ACL_ADD, dbModel,
				ApplicationMessages.getString("Operation.createServerAssociationOperation"),
				bScripted);
	}

	/**
	 * Same body as addClientAssociation, sent as VOLUME_ACL_SET.
	 */
	public static DbdMessage setClientAssociation(Id id, Id accessListId, boolean canList,
			boolean bReadOrWrite, boolean bAuthClientId, systemIdDataModel dbModel,
			boolean bScripted) throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(2))
			throw new Exception(
			                    ApplicationMessages.getString("Operation.changeServerAssociationPermissionError"));
		DbdMessage m = new DbdMessage();
		setInternalACL_old(id, accessListId, canList, bReadOrWrite, bAuthClientId, m);
		return setHeaderInfo(m, VOLUME_ACL_SET, dbModel,
				ApplicationMessages.getString("Operation.changeServerAssociationOperation"),
				bScripted);
	}

	public static DbdMessage delClientAssociation(Id id, Id accessListId,
			systemIdDataModel dbModel, boolean bScripted) throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(3))
			throw new Exception(
			                    ApplicationMessages.getString("Operation.deleteServerAssociationPermissionError"));
		// Only the two ids are sent, accessListId beneath id, with no access flags.
		DbdMessage m = new DbdMessage();
		accessListId.push(m);
		id.push(m);
		return setHeaderInfo(m, VOLUME_ACL_DEL, dbModel,
				ApplicationMessages.getString("Operation.deleteServerAssociation"),
				bScripted);
	}

	// Body: the LUN count and LUNs as in a volume ACL record, then the server id, then the volume id.
	public static DbdMessage setClientAssocLun(Id id, Id accessListId, long luns[],
			systemIdDataModel dbModel, boolean bScripted) throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(2))
			throw new Exception(
			                    ApplicationMessages.getString("Operation.setVolumePermissionLevelPermissionError"));
		DbdMessage m = new DbdMessage();
		accessListId.push(m);
		id.push(m);
		// LUNs go from the last index down, so luns[0] lies just under the count. Example: [5, 7]
		// pushes 7, 5, then 2. An empty array pushes only 0.
		for (int i = luns.length - 1; i >= 0; i--)
			m.push_uint64(luns[i]);
		m.push_uint32(luns.length);
		return setHeaderInfo(m, VOLUME_ACL_LUN_SET, dbModel,
				ApplicationMessages.getString("Operation.setVolumePermissionLevelOperation"),
				bScripted);
	}

	/**
	 * A fixed field order shared by SNAP_SCHEDULE_ADD, SNAP_SCHEDULE_SET, SNAPSHOT_SCHEDULE_SET2
	 * and both remote copy schedule messages. Changing it changes all of them.
	 */
	private static void setInternalSchedule(String name, long startAt, long snapFreq,
			long expDate, long remoteExpDate, byte scheduleType,
			long remoteExpPostCount, long remoteExpDateOffset,
			DbdMessage m) throws Exception {
		// The name is at the bottom of this block and remoteExpDateOffset on top. Callers push
		// their own fields beneath and above the block.
		DbString dbString = new Name(name);
		dbString.push(m);
		m.push_uint64(startAt);
		m.push_uint64(snapFreq);
		m.push_uint64(expDate);
		m.push_uint64(remoteExpDate);
		// scheduleType is pushed as a single byte between the 64-bit fields.
		m.push(scheduleType);
		m.push_uint64(remoteExpPostCount);
		m.push_uint64(remoteExpDateOffset);
	}

	/**
	 * Body: name, then the schedule block with displayName in its name slot, then the parent
	 * volume on top.
	 */
	public static DbdMessage addSchedule(Id parentVolume, String name,
			String displayName, long startAt, long snapFreq, long expDate,
			long remoteExpDate, byte scheduleType, long remoteExpPostCount,
			long remoteExpDateOffset, systemIdDataModel dbModel, boolean bScripted)
																				   throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(2))
			throw new Exception(
			                    ApplicationMessages.getString("Operation.createSnapshotSchedulePermissionError2"));
		DbdMessage m = new DbdMessage();
		DbString dbParentVolumeName = new Name(name);
		dbParentVolumeName.push(m);
		// When canDo70Stuff, start time and frequency are sent as 0. The expiry fields pass
		// through unchanged.
		setInternalSchedule(displayName, dbModel.getGlobal().canDo70Stuff() ? 0 : startAt,
				dbModel.getGlobal().canDo70Stuff() ? 0 : snapFreq, expDate, remoteExpDate, scheduleType,
				remoteExpPostCount, remoteExpDateOffset, m);
		parentVolume.push(m);
		return setHeaderInfo(m, SNAP_SCHEDULE_ADD, dbModel,
				ApplicationMessages.getString("Operation.createSnapshotScheduleOperation"),
				bScripted);
	}

	/**
	 * The schedule key is at the bottom here, the reverse of addSchedule, where the volume id is
	 * on top. The name goes straight into the schedule block.
	 */
	public static DbdMessage setSchedule(boolean forwardMessage, Id pkeySchedule,
			String name, long startAt, long snapFreq, long expDate,
			long remoteExpDate, byte scheduleType, long remoteExpPostCount,
			long remoteExpDateOffset, boolean enabled, systemIdDataModel dbModel,
			boolean bScripted) throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(2))
			throw new Exception(
			                    ApplicationMessages.getString("Operation.changeSnapshotSchedulePermissionError3"));
		DbdMessage m = new DbdMessage();
		pkeySchedule.push(m);
		setInternalSchedule(name, startAt, snapFreq, expDate, remoteExpDate, scheduleType,
				remoteExpPostCount, remoteExpDateOffset, m);
		// When canDo70Stuff, the enabled flag goes on top and the message is
		// SNAPSHOT_SCHEDULE_SET2. Otherwise it is SNAP_SCHEDULE_SET and enabled is not sent.
		// Unlike addSchedule, startAt and snapFreq are sent as given.
		if ((dbModel != null) && (dbModel.getGlobal() != null)
				&& (dbModel.getGlobal().canDo70Stuff())) {
			m.push_bool(enabled);
			if (forwardMessage)
				return setHeaderInfo(m, SNAPSHOT_SCHEDULE_SET2, dbModel,
						ApplicationMessages.getString("Operation.changeSnapshotScheduleOperation"),
						bScripted);
			else {
				m.pushOpType(SNAPSHOT_SCHEDULE_SET2);
				return m;
			}
		} else {
			if (forwardMessage)
				return setHeaderInfo(m, SNAP_SCHEDULE_SET, dbModel,
						ApplicationMessages.getString("Operation.changeSnapshotScheduleOperation"),
						bScripted);
			else {
				m.pushOpType(SNAP_SCHEDULE_SET);
				return m;
			}
		}
	}

	public static DbdMessage setSchedule3(Id pkeySchedule, String name,
			String displayName, long startAt, long snapFreq, byte scheduleType,
			long remoteExpPostCount, long remoteExpDateOffset, boolean enabled, boolean isGDBSchedule,
			Id managerIds[], Id remoteIDs[],
			systemIdDataModel dbModel, boolean bScripted)
			throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(2))
			throw new Exception(
			                    ApplicationMessages.getString("Operation.changeSnapshotSchedulePermissionError3"));
		DbdMessage m = new DbdMessage();
		// The schedule key lies at the very bottom of the body, beneath the remote ids.
		pkeySchedule.push(m);
		// Both id arrays are pushed from index 0 upward, the reverse of the other array loops in
		// this class. Only the manager count is sent; the remote ids carry no count of their own.
		for (int i = 0; i < remoteIDs.length; i++)
			remoteIDs[i].push(m);
		for (int i = 0; i < managerIds.length; i++)
			managerIds[i].push(m);
		m.push_uint32(managerIds.length);
		DbString dbString = new Name(name);
		dbString.push(m);
		dbString = new Name(displayName);
		dbString.push(m);
		// Sent inverted: true means not a GDB schedule.
		m.push_bool(!isGDBSchedule);
		m.push_uint64(startAt);
		m.push_uint64(snapFreq);
		m.push(scheduleType);
		m.push_uint64(remoteExpPostCount);
		m.push_uint64(remoteExpDateOffset);
		// enabled is on top and sent as given, unlike addSchedule2, which inverts it at the
		// bottom.
		m.push_bool(enabled);
		return setHeaderInfo(m, SNAPSHOT_SCHEDULE_SET3, dbModel,
				ApplicationMessages.getString("Operation.changeSnapshotScheduleOperation"),
				bScripted);
	}
	
	
	/**
	 * Deleting a schedule needs level 3. The key is the whole body.
	 */
	public static DbdMessage delSchedule(Id pkeySchedule,
			systemIdDataModel dbModel, boolean bScripted) throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(3))
			throw new Exception(
			                    ApplicationMessages.getString("Operation.deleteSnapshotSchedulePermissionError2"));
		DbdMessage m = new DbdMessage();
		pkeySchedule.push(m);
		return setHeaderInfo(m, SNAP_SCHEDULE_DEL, dbModel,
				ApplicationMessages.getString("Operation.deleteSnapshotScheduleOperation"),
				bScripted);
	}

	public static DbdMessage addSchedule2(Id startingVolumeId, String name,
			String displayName, boolean enabled, boolean isGDBSchedule, 
			long startAt, long snapFreq, byte scheduleType,
			long remoteExpPostCount, long remoteExpDateOffset, 
			Id managerIds[],
			systemIdDataModel dbModel, boolean bScripted)
			throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(2))
			throw new Exception(
			                    ApplicationMessages.getString("Operation.createSnapshotSchedulePermissionError2"));
		DbdMessage m = new DbdMessage();
		// Sent inverted: true means the schedule is disabled.
		m.push_bool(!enabled);
		// Pushed from index 0, so the last manager lies just under the count.
		for (int i = 0; i < managerIds.length; i++)
			managerIds[i].push(m);
		m.push_uint32(managerIds.length);
		DbString dbString = new Name(name);
		dbString.push(m);
		dbString = new Name(displayName);
		dbString.push(m);
		// Sent inverted, as in setSchedule3.
		m.push_bool(!isGDBSchedule);
		m.push_uint64(startAt);
		m.push_uint64(snapFreq);
		m.push(scheduleType);
		m.push_uint64(remoteExpPostCount);
		m.push_uint64(remoteExpDateOffset);
		// The starting volume tops the body.
		startingVolumeId.push(m);
		return setHeaderInfo(m, SNAPSHOT_SCHEDULE_ADD2, dbModel, ApplicationMessages.getString("Operation.createSnapshotScheduleOperation"),
				bScripted);
	}
	
	public static DbdMessage newSecondarySnapshotSchedule2(Id startingVolumeId,
			String name, String displayName, byte scheduleType, long startAt,
			long snapFreq, Id managerIds[], Id remoteIDs[],
			Id sourceSecondarySnapshotId, Schedule sourceSecondarySchedule,
			systemIdDataModel dbModel, boolean bScripted) throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(2))
			throw new Exception(
			                    ApplicationMessages.getString("Operation.createRemoteScheduleToSnapshotPermissionError"));
		// Both arrays share a single count, so they must be the same length. A mismatch throws
		// before anything is pushed.
		if (managerIds.length != remoteIDs.length)
			throw new Exception(
			                    ApplicationMessages.getString("Operation.primaryAndRemoteMismatchError"));
		DbdMessage m = new DbdMessage();
		// All manager ids go first and then all remote ids, each from index 0, so the two arrays
		// are not interleaved.
		for (int i = 0; i < managerIds.length; i++)
			(managerIds[i]).push(m);
		for (int i = 0; i < remoteIDs.length; i++)
			(remoteIDs[i]).push(m);
		m.push_uint32(remoteIDs.length);
		DbString dbString = new Name(name);
		dbString.push(m);
		dbString = new Name(displayName);
		dbString.push(m);
		m.push(scheduleType);
		m.push_uint64(startAt);
		m.push_uint64(snapFreq);
		startingVolumeId.push(m);
		// The pair holds the source snapshot id, the source schedule's id and its getNameIdName
		// value. It goes on top, above the starting volume.
		Remote_Id_Pair remotePair = new Remote_Id_Pair(sourceSecondarySnapshotId,
				sourceSecondarySchedule.getId(),
				sourceSecondarySchedule.getNameIdName());
		remotePair.push(m);
		return setHeaderInfo(m, SNAPSHOT_SCHEDULE_ADD3, dbModel,
				ApplicationMessages.getString("Operation.createRemoteScheduleToSnapshotOperation"),
				bScripted);
	}
	
	
	public static DbdMessage syncBandwidthSet(long desiredSends, long desiredReceives,
			systemIdDataModel dbModel, boolean bScripted) throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(2))
			throw new Exception(
			                    ApplicationMessages.getString("Operation.changeLocalBandwidthPermissionError"));
		DbdMessage m = new DbdMessage();
		// Receives are pushed after sends, so receives lie on top.
		m.push_uint64(desiredSends);
		m.push_uint64(desiredReceives);
		return setHeaderInfo(m, SYNC_BANDWIDTH_SET, dbModel,
				ApplicationMessages.getString("Operation.changeLocalBandwidthOperation"),
				bScripted);
	}

	/**
	 * newGlobalVersionInt is unboxed in the comparisons, so a null value throws
	 * NullPointerException.
	 */
	public static DbdMessage setGlobalVersionOP(Long newGlobalVersionInt,
			systemIdDataModel dbModel, boolean bScripted) throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(2))
			throw new Exception(
			                    ApplicationMessages.getString("Operation.changeManagementGroupVersionPermissionError"));
		// Fixed once, from the version before the change. Equal versions count as a downgrade, so
		// the test then passes once the version is no higher than the target. Example: current 10
		// and target 11 give bUpgrade true, and extraTest stays false while the version is below
		// 11.
		final boolean bUpgrade = dbModel.getGlobal().getDataBaseVersionNumber() < newGlobalVersionInt
								.longValue();
		// The overridden extraTest returns true only when the change looks complete in the given
		// model. That requires: a global is present; under canDo65Stuff, every physical manager
		// and every running virtual manager lists at least one xgrade version; no store is
		// initing; and the database version has reached the target in the direction of the change.
		DbdMessage m = new DbdMessage(true) {
			private static final long serialVersionUID = 5326870794082339621L;

			@Override 
			public boolean extraTest(systemIdDataModel m) {
				if (m.getGlobal() == null)
					return false;
				if (m.getGlobal().canDo65Stuff()) {
					Manager[] ms = m.getGlobal().getManagerArray();
					for (int i = 0; i < ms.length; i++)
						if ((!ms[i].isVirtual())
								|| ((ms[i].isVirtual()) && (ms[i]
										.isVirtualAndRunning())))
							if (ms[i].getXGradeVersions().length <= 0)
								return false;
				}
				// A store that is still initing blocks completion whatever the version shows.
				Store[] ss = m.getGlobal().getStores();
				for (int i = 0; i < ss.length; i++) {
					if (ss[i].isIniting())
						return false;
				}

				if (bUpgrade) {
					if (m.getGlobal().getDataBaseVersionNumber() < newGlobalVersionInt
							.longValue()) {
						return false;
					}
				} else {
					if (m.getGlobal().getDataBaseVersionNumber() > newGlobalVersionInt
							.longValue()) {
						return false;
					}
				}
				return true;
			}
		};
		// A positive version number takes the numeric GLOBAL_VERSION_SET form. A version of 0 or
		// less uses VERSION_SET with a string; for example, target 11 sends "global11".
		if (dbModel.getGlobal().getDataBaseVersionNumber() > 0) {
			// The Long is unboxed and pushed as a 32-bit field, the whole body of this form.
			m.push_uint32(newGlobalVersionInt.longValue());
			return setHeaderInfo(m, GLOBAL_VERSION_SET, dbModel,
					ApplicationMessages.getString("Operation.setManagementGroupVersionOperation"),
					bScripted);
		} else {
			// The string form joins the prefix with the number's decimal text, and that string is
			// the only body field.
			DbString newGlobalVersion = new DbString(
													 "global"
															 + newGlobalVersionInt.toString());
			newGlobalVersion.push(m);
			return setHeaderInfo(m, VERSION_SET, dbModel, ApplicationMessages.getString("Operation.setManagementGroupVersionOperation"),
					bScripted);
		}
	}

	/**
	 * VIRTUAL_MANAGER_ADD has an empty body and is always followed by a NOP.
	 */
	public static DbdMessage[] virtualManagerAdd(systemIdDataModel dbModel,
			boolean bScripted) throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(2))
			throw new Exception(
			                    ApplicationMessages.getString("Operation.addVirtualManagerPermissionError"));
		return tackOnNoOP(
						  setHeaderInfo(
										new DbdMessage(),
										VIRTUAL_MANAGER_ADD,
										dbModel,
										ApplicationMessages.getString("Operation.addVirtualManagerOperation"),
										bScripted), dbModel, bScripted);
	}

	/**
	 * Always paired with a NOP, unlike managerDelete, where the NOP depends on bCoupletOp.
	 */
	public static DbdMessage[] virtualManagerStop(Id managerKey,
			systemIdDataModel dbModel, boolean bScripted) throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(2))
			throw new Exception(
			                    ApplicationMessages.getString("Operation.stopVirtualManagerPermissionError"));
		// managerKey is the only body field.
		DbdMessage m = new DbdMessage();
		managerKey.push(m);
		return tackOnNoOP(
						  setHeaderInfo(
										m,
										VIRTUAL_MANAGER_STOP,
										dbModel,
										ApplicationMessages.getString("Operation.stopVirtualManagerOperation"),
										bScripted), dbModel, bScripted);
	}

	public static DbdMessage setGlobalTime(systemIdDataModel dbModel,
			boolean bScripted) throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(2))
			throw new Exception(
			                    ApplicationMessages.getString("Operation.resetManagementGroupTimePermissionError"));
		// Header-only, like Nop, but with its own op code and a level 2 permission check.
		return setHeaderInfo(new DbdMessage(), GLOBAL_TIME_SET, dbModel,
				ApplicationMessages.getString("Operation.resetManagementGroupTimeOperation"),
				bScripted);
	}

	private static void setInternalRemoteCopyInfo(Global remoteGlobalInfo,
			DbdMessage m) throws Exception {
		// Each manager sent is pushed as its address, the constant 1 and two empty names. deskSize
		// counts only the managers sent and is pushed after them. Example: addresses [non-zero,
		// zero, non-zero] send entries for index 2, then index 0, and a count of 2. getMD5() goes
		// on top.
		Manager nuX[] = remoteGlobalInfo.getManagerArray();
		int deskSize = 0;
		// only managers with a non-zero address are sent
		for (int i = nuX.length - 1; i >= 0; i--) {
			if (nuX[i].ipAndPort.getSystemInet().isNonZero()) {
				deskSize++;
				nuX[i].ipAndPort.push(m);
				m.push_uint32(1);
				// Both names are empty strings wrapped in Name.
				DbString nameString = new Name("");
				nameString.push(m);
				nameString = new Name("");
				nameString.push(m);
			}
		}
		m.push_uint32(deskSize);
		remoteGlobalInfo.getMD5().push(m);
	}

	/**
	 * The remote system id, as a Name, tops the body above the copy-info block.
	 */
	public static DbdMessage remoteCopyMGInfoAdd(
			systemIdDataModel dbModel, Global remoteGlobalInfo,
			boolean bScripted) throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(2))
			throw new Exception(
			                    ApplicationMessages.getString("Operation.addRemoteSnapshotInfoPermissionError"));
		DbdMessage m = new DbdMessage();
		setInternalRemoteCopyInfo(remoteGlobalInfo, m);
		DbString sysId = new Name(remoteGlobalInfo.getSystemId());
		sysId.push(m);
		return setHeaderInfo(m, REMOTE_MANAGEMENT_GROUP_ADD, dbModel,
				ApplicationMessages.getString("Operation.addRemoteSnapshotInfoOperation"),
				bScripted);
	}

	/**
	 * Same copy-info block as remoteCopyMGInfoAdd, with the record key PK on top in place of the
	 * system id.
	 */
	public static DbdMessage remoteCopyMGInfoSet(
			systemIdDataModel dbModel, Global remoteGlobalInfo, Id PK,
			boolean bScripted) throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(2))
			throw new Exception(
			                    ApplicationMessages.getString("Operation.setRemoteSnapshotInfoPermissionError"));
		DbdMessage m = new DbdMessage();
		setInternalRemoteCopyInfo(remoteGlobalInfo, m);
		PK.push(m);
		return setHeaderInfo(m, REMOTE_MANAGEMENT_GROUP_SET, dbModel,
				ApplicationMessages.getString("Operation.setRemoteSnapshotInfoOperation"),
				bScripted);
	}

	public static DbdMessage remoteCopyMGInfoDelete(
			systemIdDataModel dbModel, Id PK, boolean bScripted)
																throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(2))
			throw new Exception(
			                    ApplicationMessages.getString("Operation.deleteRemoteSnapshotInfoPermissionError"));
		DbdMessage m = new DbdMessage();
		// Only the key is sent.
		PK.push(m);
		return setHeaderInfo(m, REMOTE_MANAGEMENT_GROUP_DEL, dbModel,
				ApplicationMessages.getString("Operation.deleteRemoteSnapshotInfoOperation"),
				bScripted);
	}

	public static DbdMessage remoteCopyMGSetBandwidth(
			systemIdDataModel dbModel, Id remoteMGInfoId, long bandwidth,
			boolean bScripted) throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(2))
			throw new Exception(
			                    ApplicationMessages.getString("Operation.changeRemoteBandwidthPermissionError"));
		DbdMessage m = new DbdMessage();
		// bandwidth lies beneath the remote record id.
		m.push_uint64(bandwidth);
		remoteMGInfoId.push(m);
		return setHeaderInfo(m, REMOTE_MANAGEMENT_GROUP_BANDWIDTH_SET, dbModel, ApplicationMessages
						.getString("Operation.changeRemoteBandwidthOperation"),
								bScripted);
	}

	public static DbdMessage createRemoteSnapshotsInSet(systemIdDataModel dbModel, Id remoteConfigID,
                                                        List<VolumeStack> volumeA, List<Volume> volumeB,
                                                        List<String> startingTimesNames,
                                                        List<String> startingTimesDisplayNames,
                                                        boolean bScripted) throws Exception {
		// volumeA and both name lists must be at least as long as volumeB, and entry i of each
		// goes together. The length sent is volumeA's, beside volumeB's id, and the same volumeA
		// entry is the remote side of the Remote_Id_Pair. The count goes above all entries.
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(2))
			throw new Exception(
			                    ApplicationMessages.getString("Operation.invalidPermissions"));
		DbdMessage m = new DbdMessage();
		// Per entry, from the bottom: display name, name, volumeB id, volumeA length, then the
		// pair. Entry 0 lies deepest.
		for (int i = 0; i < volumeB.size(); i++) {
			DbString dbString = new Name(startingTimesDisplayNames.get(i));
			dbString.push(m);
			dbString = new Name(startingTimesNames.get(i));
			dbString.push(m);
			Volume B = volumeB.get(i);
			B.getId().push(m);
			m.push_uint64((volumeA.get(i)).getLen());
			Remote_Id_Pair remotePair = new Remote_Id_Pair(remoteConfigID,
					volumeA.get(i).getId(),
					volumeA.get(i).getVolumeName());
			remotePair.push(m);
		}
		// The count is volumeB's size, so entries beyond it in the other lists are never read.
		m.push_uint32(volumeB.size());
		return setHeaderInfo(m, REMOTE_VOLUME_SNAPSHOT_2, dbModel, 
				ApplicationMessages.getString("Operation.createRemoteSnapshotsPermissionError"),
				bScripted);
	}


	
	public static DbdMessage createSecondarySnapshot(systemIdDataModel dbModel,
			Volume primaryVolume, Id remoteConfigId, Volume secondaryVolume,
			Name startingTimestampName, Name displayName, boolean bScripted)
																			throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(2))
			throw new Exception(
			                    ApplicationMessages.getString("Operation.createRemoteSnapshotPermissionError"));
		// Body from the bottom: zero id, display name, timestamp name, primary id, secondary
		// length, then the pair on top.
		DbdMessage m = new DbdMessage();
		// A zero id at the bottom of the body, beneath the names.
		new Id(0L).push(m);
		// The Name arguments are pushed as given, not rewrapped as the String-taking builders do.
		DbString dbString = displayName;
		dbString.push(m);
		dbString = startingTimestampName;
		dbString.push(m);
		(primaryVolume.getId()).push(m);
		// secondaryVolume must be a VolumeStack, or the cast throws ClassCastException.
		m.push_uint64(((VolumeStack) secondaryVolume).getLen());
		Remote_Id_Pair remotePair = new Remote_Id_Pair(remoteConfigId,
				secondaryVolume.getId(), secondaryVolume.getVolumeName());
		remotePair.push(m);
		return setHeaderInfo(m, REMOTE_VOLUME_SNAPSHOT, dbModel, 
				ApplicationMessages.getString("Operation.createRemoteSnapshotOperation"),
				bScripted);
	}

	public static DbdMessage cancelSecondarySnapshot(systemIdDataModel dbModel,
			Volume inprogressReplica, boolean bScripted) throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(2))
			throw new Exception(
			                    ApplicationMessages.getString("Operation.cancelRemoteSnapshotPermissionError"));
		DbdMessage m = new DbdMessage();
		// The in-progress volume's id is the whole body.
		inprogressReplica.getId().push(m);
		return setHeaderInfo(m, REMOTE_VOLUME_SNAPSHOT_ABORT, dbModel, 
				ApplicationMessages.getString("Operation.cancelRemoteSnapshotOperation"),
				bScripted);
	}

	/**
	 * volumeAdd's layout without the size fields, with isDynamic in the thin flag's place, sent as
	 * VOLUME_ADD_BACKUP.
	 */
	public static DbdMessage createSecondaryVolume(boolean forwardMessage,
			String volumeName, Id StorageSystemId, int nReplRequested,
			boolean isDynamic, String displayName, systemIdDataModel dbModel,
			boolean bScripted) throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(2))
			throw new Exception(
			                    ApplicationMessages.getString("Operation.createRemoteVolumePermissionError"));
		DbdMessage m = new DbdMessage();
		DbString dbString = new Name(displayName);
		dbString.push(m);
		m.push_bool(isDynamic);
		m.push_uint32(nReplRequested);
		StorageSystemId.push(m);
		dbString = new Name(volumeName);
		dbString.push(m);
		if (forwardMessage)
			return setHeaderInfo(m, VOLUME_ADD_BACKUP, dbModel, 
					ApplicationMessages.getString("Operation.createRemoteVolumeOperation"),
					bScripted);
		else {
			m.pushOpType(VOLUME_ADD_BACKUP);
			return m;
		}
	}

	public static DbdMessage changePrimaryVolumeToSecondary(boolean forwardMessage, 
				systemIdDataModel dbModel,
			Volume primaryVolume, Name assocUserName, Name assocPassword, boolean bScripted)
																							throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(2))
			throw new Exception(
			                    ApplicationMessages.getString("Operation.changeRemoteVolumePermissionError"));
		DbdMessage m = new DbdMessage();
		// The credentials travel in the body: password at the bottom, then user name, then the
		// volume id on top.
		assocPassword.push(m);
		assocUserName.push(m);
		primaryVolume.getId().push(m);
		if (forwardMessage) {
			return setHeaderInfo(m, VOLUME_SNAPSHOT_BACKUP, dbModel, 
					ApplicationMessages.getString("Operation.changeRemoteVolumeOperation"),
					bScripted);
		} else {
			m.pushOpType(VOLUME_SNAPSHOT_BACKUP);
			return m;
		}
	}

	public static DbdMessage changeSecondaryVolumeToPrimary(boolean forwardMessage, Id primaryVolume,
			long volumeSize, long maxSize, systemIdDataModel dbModel, boolean bScripted)
																						throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(2))
			throw new Exception(
			                    ApplicationMessages.getString("Operation.changeVolumeToPrimaryPermissionError"));
		DbdMessage m = new DbdMessage();
		// When canDo70Stuff, both sizes are sent as 0.
		m.push_uint64(dbModel.getGlobal().canDo70Stuff() ? 0 : maxSize);
		m.push_uint64(dbModel.getGlobal().canDo70Stuff() ? 0 : volumeSize);
		// The volume id lies above both size fields.
		primaryVolume.push(m);
		if (forwardMessage)
			return setHeaderInfo(m, VOLUME_BACKUP_SPLIT, dbModel, 
					ApplicationMessages.getString("Operation.changeVolumeToPrimaryOperation"),
					bScripted);
		else {
			m.pushOpType(VOLUME_BACKUP_SPLIT);
			return m;
		}
	}

	public static DbdMessage secondarySnapshotScheduleIDSet(Id primaryScheduleID,
			Id remoteConfigID, Id secondaryScheduleID, Name displayName,
			systemIdDataModel dbModel, boolean bScripted) throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(2))
			throw new Exception(
			                    ApplicationMessages.getString("Operation.changeRemoteSnapshotSchedulePermissionError"));
		DbdMessage m = new DbdMessage();
		Remote_Id_Pair remotePair = new Remote_Id_Pair(remoteConfigID,
				secondaryScheduleID, displayName);
		// The pair is at the bottom and the primary schedule id on top, the reverse of builders
		// that end with a pair.
		remotePair.push(m);
		primaryScheduleID.push(m);
		return setHeaderInfo(m, REMOTE_SNAPSHOT_SCHEDULE_ID_SET, dbModel, 
				ApplicationMessages.getString("Operation.changeRemoteSnapshotScheduleOperation"),
				bScripted);
	}

	public static DbdMessage newSecondarySnapshotSchedule(
			Volume secondaryVolume, String name, String displayName,
			long startAt, long snapFreq, long expDate, long remoteExpDate,
			byte scheduleType, long remoteExpPostCount, long remoteExpDateOffset, 
			systemIdDataModel dbModel, Id remoteIDs, Id sourceSecondarySnapshotId,
			Name name2, byte remoteOverrideSrcSnapExp, boolean bScripted)
			throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(2))
			throw new Exception(
			                    ApplicationMessages.getString("Operation.createRemoteSnapshotSchedulePermissionError2"));
		DbdMessage m = new DbdMessage();
		DbString dbString = new Name(name);
		dbString.push(m);
		// When canDo70Stuff, start time and frequency are sent as 0, as in addSchedule.
		setInternalSchedule(displayName, dbModel.getGlobal().canDo70Stuff() ? 0 : startAt,
				dbModel.getGlobal().canDo70Stuff() ? 0 : snapFreq, expDate, remoteExpDate, scheduleType,
				remoteExpPostCount, remoteExpDateOffset, m);
		// The secondary volume id sits between the schedule block and the pair.
		secondaryVolume.getId().push(m);
		Remote_Id_Pair remotePair = new Remote_Id_Pair(remoteIDs,
				sourceSecondarySnapshotId, name2);
		remotePair.push(m);
		// remoteOverrideSrcSnapExp ends on top of the body, just under the header.
		m.push(remoteOverrideSrcSnapExp);
		return setHeaderInfo(m, NEW_REMOTE_COPY_SCHEDULE, dbModel, 
				ApplicationMessages.getString("Operation.createRemoteSnapshotScheduleOperation"),
				bScripted);
	}

	public static DbdMessage newSecondarySnapshotScheduleWithSuffix(
			Volume secondaryVolume, String name, String displayName,
			long startAt, long snapFreq, long expDate, long remoteExpDate,
			byte scheduleType, long remoteExpPostCount, long remoteExpDateOffset, 
			systemIdDataModel dbModel, Id remoteIDs, Id sourceSecondarySnapshotId,
			Name name2, byte remoteOverrideSrcSnapExp, long remoteCopySuffix, boolean bScripted)
			throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(2))
			throw new Exception(
			                    ApplicationMessages.getString("Operation.createRemoteSnapshotSchedulePermissionError2"));
		DbdMessage m = new DbdMessage();
		// The suffix is the only field added over NEW_REMOTE_COPY_SCHEDULE, and it lies at the
		// bottom of the body.
		m.push_uint64(remoteCopySuffix);
		DbString dbString = new Name(name);
		dbString.push(m);
		setInternalSchedule(displayName, dbModel.getGlobal().canDo70Stuff() ? 0 : startAt,
				dbModel.getGlobal().canDo70Stuff() ? 0 : snapFreq, expDate, remoteExpDate, scheduleType,
				remoteExpPostCount, remoteExpDateOffset, m);
		secondaryVolume.getId().push(m);
		Remote_Id_Pair remotePair = new Remote_Id_Pair(remoteIDs,
				sourceSecondarySnapshotId, name2);
		remotePair.push(m);
		m.push(remoteOverrideSrcSnapExp);
		return setHeaderInfo(m, NEW_REMOTE_COPY_SCHEDULE_WITH_SUFFIX, dbModel, 
				ApplicationMessages.getString("Operation.createRemoteSnapshotScheduleOperation"),
				bScripted);
	}

	public static DbdMessage registerVMan(boolean start,
			Name registryKeyForVirtualManagerToJoin,
			systemIdDataModel dbModel, boolean bScripted) throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(2))
			throw new Exception(
			                    ApplicationMessages.getString("Operation.registerVirtualManagerPermissionError"));
		DbdMessage m = new DbdMessage();
		// start lies beneath the registry key Name.
		m.push_bool(start);
		registryKeyForVirtualManagerToJoin.push(m);
		return setHeaderInfo(m, VIRTUAL_MANAGER_FEATURE_SET, dbModel,
				ApplicationMessages.getString("Operation.registerVirtualManagerOperation"),
				bScripted);
	}

	public static DbdMessage setLicenseString(DbString licenseString,
			systemIdDataModel dbModel, boolean bScripted) throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(2))
			throw new Exception(
			                    ApplicationMessages.getString("Operation.registerFeaturesPermissionError"));
		DbdMessage m = new DbdMessage();
		// The license string is the whole body, pushed as given.
		licenseString.push(m);
		return setHeaderInfo(m, SET_LICENSE_STRING, dbModel,
				ApplicationMessages.getString("Operation.registerFeaturesOperation"),
				bScripted);

	}

	public static DbdMessage setStoreLicData(Id storeId, DbString licenseKey,
			int productLastWriteCount, systemIdDataModel dbModel,
			boolean bScripted) throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(2))
			throw new Exception(
			                    ApplicationMessages.getString("Operation.registerFeatureLicensesPermissionError"));
		DbdMessage m = new DbdMessage();
		// The write count lies beneath the key and the store id.
		m.push_uint32(productLastWriteCount);
		licenseKey.push(m);
		storeId.push(m);
		return setHeaderInfo(m, STORE_FEATURE_KEY_SET, dbModel,
				ApplicationMessages.getString("Operation.registerFeatureLicensesOperation"),
				bScripted);
	}

	public static DbdMessage buryNSM(Id storeId, systemIdDataModel dbModel,
			boolean bScripted) throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(2))
			throw new Exception(
			                    ApplicationMessages.getString("Operation.repairNodePermissionError"));
		DbdMessage m = new DbdMessage();
		// Only the store id is sent.
		storeId.push(m);
		return setHeaderInfo(m, BURY_NSM, dbModel,
				ApplicationMessages.getString("Operation.repairNodeOperation"),
				bScripted);
	}

	public static DbdMessage setAutoGrow(long ag, Id volumeId,
			long num_snapshots_to_keep, systemIdDataModel dbModel, boolean bScripted)
																					 throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(2))
			throw new Exception(
			                    ApplicationMessages.getString("Operation.setAutoGrowPermissionError"));
		DbdMessage m = new DbdMessage();
		// ag lies beneath the volume id.
		m.push_uint64(ag);
		volumeId.push(m);
		return setHeaderInfo(m, SET_AUTO_GROW, dbModel, ApplicationMessages.getString("Operation.setAutoGrowOperation"),
				bScripted);
	}

	public static DbdMessage setScriptingEnabled(int enableMode,
			systemIdDataModel dbModel, boolean bScripted) throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(2))
			throw new Exception(
			                    ApplicationMessages.getString("Operation.enableScriptingPermissionError"));
		DbdMessage m = new DbdMessage();
		// enableMode is pushed as a 32-bit field, with no check of its value here.
		m.push_uint32(enableMode);
		return setHeaderInfo(m, SCRIPT_ENABLE_SET, dbModel,
				ApplicationMessages.getString("Operation.enableScriptingOperation"),
				bScripted);
	}

	public static DbdMessage setRIPVolumePrimary(Id primaryVolume,
			byte completionStatus, systemIdDataModel dbModel, boolean bScripted)
																					throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(2))
			throw new Exception(
			                    ApplicationMessages.getString("Operation.setRemoteCopyPrimaryPermissionError"));
		DbdMessage m = new DbdMessage();
		// completionStatus goes in as one byte beneath the volume id.
		m.push(completionStatus);
		primaryVolume.push(m);
		return setHeaderInfo(m, VOLUME_PRIMARY_STATUS_SET, dbModel,
				ApplicationMessages.getString("Operation.setRemoteCopyPrimaryOperation"),
				bScripted);
	}

	public static DbdMessage addVolumeList(Name volName, Name listName,
			systemIdDataModel dbModel, boolean bScripted) throws Exception {
		// Same as the full form with bLoneOp true.
		return addVolumeList(true, volName, listName, dbModel, bScripted);
	}

	public static DbdMessage addVolumeList(boolean bLoneOp, Name volName, Name listName,
			systemIdDataModel dbModel, boolean bScripted) throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(2))
			throw new Exception(ApplicationMessages.getString("Operation.addVolumeListPermissionError"));
		DbdMessage m = new DbdMessage();
		// listName is pushed first, so volName tops the body.
		DbString dbString = listName;
		dbString.push(m);
		dbString = volName;
		dbString.push(m);
		if (bLoneOp)
			return setHeaderInfo(m, VOLUME_LIST_ADD, dbModel, 
					ApplicationMessages.getString("Operation.addVolumeListOperation"),
					bScripted);
		else {
			m.pushOpType(VOLUME_LIST_ADD);
			return m;
		}
	}

	public static DbdMessage setVolumeList(Id volumeListId, Name newVolumeListName,
			systemIdDataModel dbModel, boolean bScripted) throws Exception {
		// Same as the full form with bLoneOp true.
		return setVolumeList(true, volumeListId, newVolumeListName, dbModel, bScripted);
	}

	public static DbdMessage setVolumeList(boolean bLoneOp, Id volumeListId,
			Name newVolumeListName, systemIdDataModel dbModel, boolean bScripted)
																				  throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(2))
			throw new Exception(
			                    ApplicationMessages.getString("Operation.changeVolumeListPermissionError"));
		DbdMessage m = new DbdMessage();
		// The new name lies beneath the list id.
		DbString dbString = newVolumeListName;
		dbString.push(m);
		volumeListId.push(m);
		if (bLoneOp)
			return setHeaderInfo(m, VOLUME_LIST_SET, dbModel, 
					ApplicationMessages.getString("Operation.changeVolumeListOperation"),
					bScripted);
		else {
			m.pushOpType(VOLUME_LIST_SET);
			return m;
		}
	}

	public static DbdMessage delVolumeList(boolean bLoneOp, Id volumeId,
			systemIdDataModel dbModel, boolean bScripted) throws Exception {
		validateGlobalAndQuorm(dbModel);
		// Deleting a list needs level 3. The id is the only field.
		if (!dbModel.havePermissionFor(3))
			throw new Exception(
			                    ApplicationMessages.getString("Operation.deleteVolumeListPermissionError"));
		DbdMessage m = new DbdMessage();
		volumeId.push(m);
		if (bLoneOp)
			return setHeaderInfo(m, VOLUME_LIST_DEL, dbModel,
					ApplicationMessages.getString("Operation.deleteVolumeListOperation"),
					bScripted);
		else {
			m.pushOpType(VOLUME_LIST_DEL);
			return m;
		}
	}

	private static void setInternalACL_FC(Id id, Id volumeListId,
			boolean serverCanWrite, boolean serverShouldWriteThrough,
			boolean serverCanSeeTemporarySpaces, long lunToAssign,
			byte creator, DbdMessage m) throws Exception {
		// creator lies at the bottom, then the list id, the client id, a constant true, the two
		// ReadWrite flags, and a single LUN on top.
		m.push(creator);
		volumeListId.push(m);
		id.push(m);
		m.push_bool(true);
		// ReadWrite takes (canRead, canWrite), so serverCanWrite fills canRead and
		// serverShouldWriteThrough fills canWrite. As called, the read-write flag follows
		// serverShouldWriteThrough, and the read flag is true when either argument is true.
		m.push_bool((new ReadWrite(serverCanWrite, serverShouldWriteThrough))
				.isReadWrite());
		m.push_bool((new ReadWrite(serverCanWrite, serverShouldWriteThrough))
				.isRead());
		// No count comes before this LUN, unlike setInternalACL_new.
		m.push_uint64(lunToAssign);
	}

	private static void setInternalACL_new(Id id, Id volumeListId,
			boolean serverCanWrite, boolean serverShouldWriteThrough,
			boolean serverCanSeeTemporarySpaces, long luns[],
			DbdMessage m) throws Exception {
		// No creator byte is sent here, unlike the FC form, so the list id is at the bottom.
		volumeListId.push(m);
		id.push(m);
		m.push_bool(true);
		m.push_bool((new ReadWrite(serverCanWrite, serverShouldWriteThrough))
				.isReadWrite());
		m.push_bool((new ReadWrite(serverCanWrite, serverShouldWriteThrough))
				.isRead());
		// LUNs go from the last index down, with the count above them. An empty array sends count
		// 0.
		for (int i = luns.length - 1; i >= 0; i--)
			m.push_uint64(luns[i]);
		m.push_uint32(luns.length);
	}

	/**
	 * Sent as VOLUME_ACL_ADD, the same code addClientAssociation uses, but with the FC body, which
	 * adds a creator byte and a single LUN.
	 */
	public static DbdMessage addClientVolumeListFC(boolean bLoneOp, Id clientId,
			Id volumeListId, boolean serverCanWrite, boolean serverShouldWriteThrough,
			boolean serverCanSeeTemporarySpaces, long lunToAssign, byte creator,
			systemIdDataModel dbModel, boolean bScripted) throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(2))
			throw new Exception(ApplicationMessages.getString("Operation.addVolumeToListPermissionError"));
		DbdMessage m = new DbdMessage();
		setInternalACL_FC(clientId, volumeListId, serverCanWrite, serverShouldWriteThrough,
				serverCanSeeTemporarySpaces, lunToAssign, creator, m);
		if (bLoneOp)
			return setHeaderInfo(m, VOLUME_ACL_ADD, dbModel,
									 ApplicationMessages.getString("Operation.addVolumeToListOperation"),
									 bScripted);
		else {
			m.pushOpType(VOLUME_ACL_ADD);
			return m;
		}
	}

	/**
	 * FC body under VOLUME_ACL_SET, the code setClientAssociation also sends.
	 */
	public static DbdMessage setClientVolumeListFC(boolean bLoneOp, Id clientId,
			Id volumeListId, boolean serverCanWrite, boolean serverShouldWriteThrough,
			boolean serverCanSeeTemporarySpaces, long lunToAssign, byte creator,
			systemIdDataModel dbModel, boolean bScripted) throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(2))
					throw new Exception(
									 ApplicationMessages.getString("Operation.setVolumePermissionLevelPermissionError"));
		DbdMessage m = new DbdMessage();
		setInternalACL_FC(clientId, volumeListId, serverCanWrite, serverShouldWriteThrough,
				serverCanSeeTemporarySpaces, lunToAssign, creator, m);
		if (bLoneOp)
			return setHeaderInfo(m, VOLUME_ACL_SET, dbModel, 
					ApplicationMessages.getString("Operation.setVolumePermissionLevelOperation"),
					bScripted);
		else {
			m.pushOpType(VOLUME_ACL_SET);
			return m;
		}
	}

	
	/**
	 * LUN-list body under VOLUME_ACL_ADD_VOLUMELIST.
	 */
	public static DbdMessage addClientVolumeList(boolean bLoneOp, Id clientId,
			Id volumeListId, boolean serverCanWrite, boolean serverShouldWriteThrough,
			boolean serverCanSeeTemporarySpaces, long luns[],
			systemIdDataModel dbModel, boolean bScripted) throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(2))
			throw new Exception(ApplicationMessages.getString("Operation.addVolumeToListPermissionError"));
		DbdMessage m = new DbdMessage();
		setInternalACL_new(clientId, volumeListId, serverCanWrite, serverShouldWriteThrough,
				serverCanSeeTemporarySpaces, luns, m);
		if (bLoneOp)
			return setHeaderInfo(m, VOLUME_ACL_ADD_VOLUMELIST, dbModel, 
									ApplicationMessages.getString("Operation.addVolumeToListOperation"),
									bScripted);
		else {
			m.pushOpType(VOLUME_ACL_ADD_VOLUMELIST);
			return m;
		}
	}

	
	/**
	 * Same body as addClientVolumeList, under VOLUME_ACL_SET_VOLUMELIST.
	 */
	public static DbdMessage setClientVolumeList(boolean bLoneOp, Id clientId,
			Id volumeListId, boolean serverCanWrite, boolean serverShouldWriteThrough,
			boolean serverCanSeeTemporarySpaces, long luns[],
            systemIdDataModel dbModel, boolean bScripted) throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(2))
			throw new Exception(
								ApplicationMessages.getString("Operation.setVolumePermissionLevelPermissionError"));
		DbdMessage m = new DbdMessage();
		setInternalACL_new(clientId, volumeListId, serverCanWrite, serverShouldWriteThrough,
				serverCanSeeTemporarySpaces, luns, m);
		if (bLoneOp)
			return setHeaderInfo(m, VOLUME_ACL_SET_VOLUMELIST, dbModel, ApplicationMessages.getString("Operation.setVolumePermissionLevelOperation"),
					bScripted);
		else {
			m.pushOpType(VOLUME_ACL_SET_VOLUMELIST);
			return m;
		}
	}

	public static DbdMessage delClientVolumeList(boolean bLoneOp, Id clientId,
			Id volumeListId, systemIdDataModel dbModel, boolean bScripted)
																		  throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(3))
			throw new Exception(
			                    ApplicationMessages.getString("Operation.removeVolumeFromListPermissionError"));
		DbdMessage m = new DbdMessage();
		// The list id lies beneath the client id. No flags or LUNs are sent.
		volumeListId.push(m);
		clientId.push(m);
		if (bLoneOp)
			return setHeaderInfo(m, VOLUME_ACL_DEL_VOLUMELIST, dbModel,
					ApplicationMessages.getString("Operation.removeVolumeFromListOperation"),
					bScripted);
		else {
			m.pushOpType(VOLUME_ACL_DEL_VOLUMELIST);
			return m;
		}
	}

	// list arguments hold pairs and are pushed from the end, two entries at a time
	private static void setInternalUser(DbdMessage m, Name name, 
			Id immutableParentID, boolean iqn_or_authclientidIsAuthclientId,
			Name passwordxxx,
			boolean bsDumpPassword,
			ArrayList<String> ipadd_ipmask__pairs,
			boolean bsCanLoginLocally,
			DbString username,
			boolean bsCanLoginToMG,
			DbString hashedPassword,
			DbString consolePassword,
			DbString organization,
			boolean bsDigestisHmacSha1,
			ArrayList<String> expirationDate,
			DbString userIscsiEsxUserUid,
			Id siteId,
			long maxConnectionsPerVolume,
			byte accessViaISCSIRatherThanCLI)	throws Exception {
		// Arguments are matched by position only. Callers fill these slots with values named
		// differently: addUser passes enabled into iqn_or_authclientidIsAuthclientId and
		// digestHashSax into passwordxxx, so the wire slot follows position, not name. The site
		// block and the UID block are optional. A null siteId leaves out the access byte, the
		// connection limit and the site. A null userIscsiEsxUserUid leaves out its flag and the
		// UID. Which blocks are present must suit the op code used: the USER_ADD and USER_SET
		// paths pass both as null, the USER_ADD2 and USER_SET2 paths pass only the UID, and
		// USER_ADD3 and USER_SET3 pass through whatever they are given.
		if (siteId != null) {
			// When present, the site block lies at the very bottom: access byte, connection limit,
			// then the site id.
			m.push(accessViaISCSIRatherThanCLI);
			m.push_uint64(maxConnectionsPerVolume);
			siteId.push(m);
		}

		if (userIscsiEsxUserUid != null) {
			// The flag is true only when the UID text is non-blank after trimming. The UID itself
			// is sent either way.
			if (userIscsiEsxUserUid.toString() != null && userIscsiEsxUserUid.toString().trim().length() > 0) 
				m.push_bool(true); else m.push_bool(false);
			userIscsiEsxUserUid.push(m);
		}
		// Pairs are read from the end. The odd index holds the yyyyMMdd date and the index before
		// it the other string, so the list is laid out as other, date, other, date. Within a pair
		// the date is pushed first. The count sent is size/2. An odd-length list reaches get(-1)
		// and throws IndexOutOfBoundsException. An empty list sends count 0.
		int len = expirationDate.size()-1;
		// Example: [x1, d1, x2, d2] pushes d2, x2, d1, x1, then count 2.
		for (int i = len; i >=  0;) {
			String yyyyMMdd = expirationDate.get(i--);
			String bo = expirationDate.get(i--);
			DbString ss  = new DbString(bo);
			new DbString(yyyyMMdd).push(m);
			ss.push(m);
		}
		m.push_uint32(expirationDate.size()/2);
		m.push_bool(bsDigestisHmacSha1);

		// Console password, organization and hashed password are pushed in that order, above the
		// digest flag and beneath the MG login flag.
		consolePassword.push(m);
		organization.push(m);
		hashedPassword.push(m);
		m.push_bool(bsCanLoginToMG);
		username.push(m);
		m.push_bool(bsCanLoginLocally);
		// Pairs follow the same layout as the expiration list. The odd index is the address and
		// the index before it the mask, so the list runs mask, address, mask, address. Each
		// address is pushed before its mask. An odd length throws IndexOutOfBoundsException. An
		// empty list sends count 0.
		len = ipadd_ipmask__pairs.size()-1;
		// Example: [m1, a1] pushes a1 as an address, then m1 as a mask, then count 1. Each string
		// is turned into a System_Inet before it is pushed.
		for (int i = len; i >=  0;) {
			String ipv4v6 = ipadd_ipmask__pairs.get(i--);
			String mask  = ipadd_ipmask__pairs.get(i--);
			System_Inet inet = new System_Inet(ipv4v6);
			System_Inet inetMask = new System_Inet(mask);
			inet.push(m);
			inetMask.push(m);
		}
		m.push_uint32(ipadd_ipmask__pairs.size()/2);
		m.push_bool(bsDumpPassword);
		passwordxxx.push(m);
		m.push_bool(iqn_or_authclientidIsAuthclientId);
		immutableParentID.push(m);
		// name ends on top of this block, and each caller then pushes one more field above it.
		name.push(m);
	}
	
	public static DbdMessage addUser(Name name, Name iqn_or_authclientid, Id immutableParentID,
			boolean enabled, Name digestHashSax, boolean bsDumpPassword,
			ArrayList<String> ipadd_ipmask__pairs,
			boolean bsCanLoginLocally, DbString username, boolean bsCanLoginToMG,
			DbString hashedPassword, DbString consolePassword,
			DbString organization, boolean bsDigestisHmacSha1,
			ArrayList<String> expirationDate,
			systemIdDataModel dbModel, boolean bScripted)
																	   throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(2))
			throw new Exception(
			                    ApplicationMessages.getString("Operation.addServerPermissionError"));
		DbdMessage m = new DbdMessage();
		
		// iqn_or_authclientid fills the name slot of setInternalUser. The outer name is pushed
		// after it, on top of the body.
		setInternalUser(m, iqn_or_authclientid, immutableParentID, enabled,
				digestHashSax, bsDumpPassword, ipadd_ipmask__pairs,
				bsCanLoginLocally, username, bsCanLoginToMG, hashedPassword,
				consolePassword, organization, bsDigestisHmacSha1,
				expirationDate, null, null, 0, (byte) 0);
		name.push(m);
		return setHeaderInfo(m, USER_ADD, dbModel, ApplicationMessages.getString("Operation.addServerOperation"),
				bScripted);
	}

	public static DbdMessage addUser2(Name name, Name iqn_or_authclientid, Id immutableParentID,
			boolean enabled, Name digestHashSax, boolean bsDumpPassword,
			ArrayList<String> ipadd_ipmask__pairs,
			boolean bsCanLoginLocally, DbString username, boolean bsCanLoginToMG,
			DbString hashedPassword,
			DbString consolePassword,
			DbString organization, boolean bsDigestisHmacSha1,
			ArrayList<String> expirationDate,
			DbString userIscsiEsxUserUid,
			systemIdDataModel dbModel, boolean bScripted)
	throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(2))
			throw new Exception(
					ApplicationMessages.getString("Operation.addServerPermissionError"));
			DbdMessage m = new DbdMessage();

			// Same slot mapping as addUser, with the UID block added, sent as USER_ADD2.
			setInternalUser(m, iqn_or_authclientid, immutableParentID, enabled,
					digestHashSax, bsDumpPassword, ipadd_ipmask__pairs,
					bsCanLoginLocally, username, bsCanLoginToMG, hashedPassword,
					consolePassword, organization, bsDigestisHmacSha1,
					expirationDate, userIscsiEsxUserUid, null, 0, (byte) 0);
			name.push(m);
			return setHeaderInfo(m, USER_ADD2, dbModel, ApplicationMessages.getString("Operation.addServerOperation"),
					bScripted);
		}

	public static DbdMessage setUser(boolean bLoneOp, Id targetClientId, Name iqn_or_authclientid,
			Id immutableParentID, boolean enabled, Name digestHashSax,
			boolean bsDumpPassword, ArrayList<String> ipadd_ipmask__pairs,
			boolean bsCanLoginLocally, DbString username, boolean bsCanLoginToMG,
			DbString hashedPassword,
			DbString consolePassword,
			DbString organization, boolean bsDigestisHmacSha1,
			ArrayList<String> expirationDate,
			systemIdDataModel dbModel, boolean bScripted)
	throws Exception {
		validateGlobalAndQuorm(dbModel);
		
		if (!dbModel.havePermissionFor(2))
			throw new Exception(
					ApplicationMessages.getString("Operation.setServerPermissionError"));
			DbdMessage m = new DbdMessage();
		
		// Same slot mapping as addUser, with targetClientId on top instead of an outer name.
		setInternalUser(m, iqn_or_authclientid, immutableParentID, enabled,
				digestHashSax, bsDumpPassword, ipadd_ipmask__pairs,
				bsCanLoginLocally, username, bsCanLoginToMG, hashedPassword,
				consolePassword, organization, bsDigestisHmacSha1,
				expirationDate, null, null, 0, (byte) 0);
		targetClientId.push(m);
		if (bLoneOp)
			return setHeaderInfo(m, USER_SET, dbModel, ApplicationMessages.getString("Operation.setServerOperation"),
					bScripted);
		else {
			m.pushOpType(USER_SET);
			return m;
		}
	}

	public static DbdMessage setUser2(boolean bLoneOp, Id targetClientId, Name iqn_or_authclientid,
			Id immutableParentID, boolean enabled, Name digestHashSax,
			boolean bsDumpPassword, ArrayList<String> ipadd_ipmask__pairs,
			boolean bsCanLoginLocally, DbString username, boolean bsCanLoginToMG,
			DbString hashedPassword, DbString consolePassword,
			DbString organization, boolean bsDigestisHmacSha1,
			ArrayList<String> expirationDate,
			DbString userIscsiEsxUserUid,
			systemIdDataModel dbModel, boolean bScripted)
	throws Exception {
		validateGlobalAndQuorm(dbModel);
			
			if (!dbModel.havePermissionFor(2))
				throw new Exception(
						ApplicationMessages.getString("Operation.setServerPermissionError"));
				DbdMessage m = new DbdMessage();
			
			// Same as setUser with the UID block added, sent as USER_SET2.
			setInternalUser(m, iqn_or_authclientid, immutableParentID, enabled,
					digestHashSax, bsDumpPassword, ipadd_ipmask__pairs,
					bsCanLoginLocally, username, bsCanLoginToMG, hashedPassword,
					consolePassword, organization, bsDigestisHmacSha1,
					expirationDate, userIscsiEsxUserUid, null, 0, (byte) 0);
			targetClientId.push(m);
			if (bLoneOp)
				return setHeaderInfo(m, USER_SET2, dbModel, ApplicationMessages.getString("Operation.setServerOperation"),
						bScripted);
			else {
				m.pushOpType(USER_SET2);
				return m;
			}
		}
	
	
	public static DbdMessage setUserSite(boolean bLoneOp, Id targetClientId, Id siteId, systemIdDataModel dbModel, boolean bScripted) throws Exception{
		validateGlobalAndQuorm(dbModel);
		
		if (!dbModel.havePermissionFor(2))
			throw new Exception(
					ApplicationMessages.getString("Operation.setServerSitePermissionError"));
		DbdMessage m = new DbdMessage();
		
		// A null siteId is sent as id 0.
		if (siteId != null)  
			siteId.push(m); else new Id(0).push(m);				

		targetClientId.push(m);
		if (bLoneOp)
			return setHeaderInfo(m, USER_SITE_SET, dbModel, ApplicationMessages.getString("Operation.setServerSiteOperation"),
					bScripted);
		else {
			m.pushOpType(USER_SITE_SET);
			return m;
		}		
	}

	public static DbdMessage setAvailableMode(AvailMode mode,
			systemIdDataModel dbModel, boolean bScripted) throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(2))
			throw new Exception(
			                    ApplicationMessages.getString("Operation.setAvailableModePermissionError"));
		DbdMessage m = new DbdMessage();
		// Normal and a null mode both send 0, Safe sends 1 and PowerDown sends 2, as a single
		// byte.
		int theOp = 0;
		if (mode == AvailMode.Safe) {
			theOp = 1;
		} else if (mode == AvailMode.PowerDown) {
			theOp = 2;
		}
		m.push((byte) theOp);
		return setHeaderInfo(m, Operation.MGROUP_AVAIL_MODE_SET, dbModel, ApplicationMessages.getString("Operation.setAvailableModeOperation"),
				bScripted);
	}

	public static DbdMessage setLoadBalancing(Id id, boolean enabled,
			systemIdDataModel dbModel, boolean bScripted) throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(2))
			throw new Exception(
			                    ApplicationMessages.getString("Operation.setLoadBalancingPermissionError"));
		DbdMessage m = new DbdMessage();
		// enabled lies beneath the user id.
		m.push_bool(enabled);
		id.push(m);
		return setHeaderInfo(m, USER_ISCSI_LOAD_BALANCE_SET, dbModel, ApplicationMessages.getString("Operation.setLoadBalancingOperation"),
				bScripted);
	}

	public static DbdMessage setLoadBalancing_2(boolean bLoneOp, Id id,
			boolean enabled, systemIdDataModel dbModel, boolean bScripted)
																		  throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(2))
			throw new Exception(
			                    ApplicationMessages.getString("Operation.setLoadBalancingPermissionError"));
		DbdMessage m = new DbdMessage();
		m.push_bool(enabled);
		id.push(m);
		// Same body as setLoadBalancing. With bLoneOp false, only the op code is added.
		if (bLoneOp)
			return setHeaderInfo(m, USER_ISCSI_LOAD_BALANCE_SET, dbModel,
					ApplicationMessages.getString("Operation.setLoadBalancingOperation"),
					bScripted);
		else {
			m.pushOpType(USER_ISCSI_LOAD_BALANCE_SET);
			return m;
		}
	}

	public static DbdMessage setManagerAutoUpgrade(boolean newState,
			systemIdDataModel dbModel, boolean bScripted) throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(2))
			throw new Exception(
			                    ApplicationMessages.getString("Operation.setManagerAutoUpgradePermissionError"));
		DbdMessage m = new DbdMessage();
		// newState is the whole body.
		m.push_bool(newState);
		return setHeaderInfo(m, AUTO_UPGRADE_SET, dbModel,
				ApplicationMessages.getString("Operation.setManagerAutoUpgradeOperation"),
				bScripted);
	}
	
	
	public static DbdMessage setClusterAutoRebalancer(
			Id clusterId, boolean b, systemIdDataModel dbModel,
			boolean bScripted) 
				throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(2))
			throw new Exception(
			                    ApplicationMessages.getString("Operation.setClusterLoadBalancingPermissionError"));
		DbdMessage m = new DbdMessage();
		// b lies beneath the cluster id.
		m.push_bool(b);
		clusterId.push(m);
		return setHeaderInfo(m, CLUSTER_NO_AUTO_REBALANCE_SET, dbModel,
				ApplicationMessages.getString("Operation.setClusterLoadBalancingOperation"),
				bScripted);
	}

	public static DbdMessage VolumeAdd_2(boolean forwardMessage, String name, 
			Id StorageSystemId, int nReplRequested, int availPriority,
			int numberOfNetworkSliceParticipants, long size, long warnSize,
			long maxSize, long thinVolumeThickExtraExtentInBlocks,
			long maximumRealVistaExtentInBlocks, boolean isThin,
			boolean allowMultiPortalReads, Name accessFormatId,
			systemIdDataModel m, boolean bScripted) throws Exception {
		// Here m is the model and dm the message, the reverse of the naming in most builders.
		validateGlobalAndQuorm(m);
		if (!m.havePermissionFor(2))
			throw new Exception(
			                    ApplicationMessages.getString("Operation.createVolumePermissionError2"));
		DbdMessage dm = new DbdMessage();
		// accessFormatId is at the bottom and the name on top, with the flags, extent, size and
		// count fields between them.
		accessFormatId.push(dm);
		dm.push_bool(allowMultiPortalReads);
		
		dm.push_bool(isThin);
		dm.push_uint64(maximumRealVistaExtentInBlocks);
		dm.push_uint64(thinVolumeThickExtraExtentInBlocks);
		
		dm.push_uint64(maxSize);
		dm.push_uint64(warnSize);
		dm.push_uint64(size);
		dm.push_uint32(numberOfNetworkSliceParticipants);
		dm.push_uint32(availPriority);
		dm.push_uint32(nReplRequested);
		StorageSystemId.push(dm);
		new Name(name).push(dm);
		if (forwardMessage)
			return setHeaderInfo(dm, VOLUME_ADD2, m, ApplicationMessages.getString("Operation.createVolumeOperation"),
					bScripted);
		else {
			dm.pushOpType(VOLUME_ADD2);
			return dm;
		}
	}
	
	public static DbdMessage VolumeSet_2(boolean forwardMessage, Id StorageSystemId,
			long uuid, Id path, int nReplRequested,
			int availPriority, int numberOfNetworkSliceParticipants,
			long newSize,
			long newWarn, long newMax,
			long thickExtraExtent,
			long maximumRealVistaExtentInBlocks,
			boolean isThin,
			boolean allowMultiPortalReads,
			Name accessFormatId,
			systemIdDataModel m, boolean bScripted) throws Exception {
		validateGlobalAndQuorm(m);
		if (!m.havePermissionFor(2))
			throw new Exception(ApplicationMessages.getString("Operation.editVolumePermissionError"));
		DbdMessage dm = new DbdMessage();
		accessFormatId.push(dm);
		dm.push_bool(allowMultiPortalReads);
		dm.push_bool(isThin);
		dm.push_uint64(maximumRealVistaExtentInBlocks);
		dm.push_uint64(thickExtraExtent);
		dm.push_uint64(newMax);
		dm.push_uint64(newWarn);
		dm.push_uint64(newSize);
		dm.push_uint32(numberOfNetworkSliceParticipants);
		dm.push_uint32(availPriority);
		dm.push_uint32(nReplRequested);
		path.push(dm);
		// uuid sits between path and the volume id on top.
		dm.push_uint64(uuid);
		StorageSystemId.push(dm);
		if (forwardMessage)
			return setHeaderInfo(dm, VOLUME_SET2, m, ApplicationMessages.getString("Operation.editVolumeOperation"),
					bScripted);
		else {
			dm.pushOpType(VOLUME_SET2);
			return dm;
		}
	}

	public static DbdMessage VolumeSet_3(boolean forwardMessage, Id StorageSystemId,
			long uuid, Id path, int nReplRequested,
			int availPriority, int numberOfNetworkSliceParticipants,
			long newSize, long newWarn, long newMax,
			long thickExtraExtent,
			long maximumRealVistaExtentInBlocks, boolean isThin,
			boolean allowMultiPortalReads, Name accessFormatId,
			boolean failOverParticipant, int max_connections_per_portal,
			int max_sustained_mbytes_per_second,
			systemIdDataModel m, boolean bScripted) throws Exception {
		validateGlobalAndQuorm(m);
		if (!m.havePermissionFor(2))
			throw new Exception(ApplicationMessages.getString("Operation.editVolumePermissionError"));
		DbdMessage dm = new DbdMessage();
		// A constant false at the bottom, beneath the portal limits. From failOverParticipant
		// upward, the fields keep VolumeSet_2's order.
		dm.push_bool(false);
		dm.push_uint32(max_sustained_mbytes_per_second);
		dm.push_uint32(max_connections_per_portal);
		
		dm.push_bool(failOverParticipant);
		accessFormatId.push(dm);
		dm.push_bool(allowMultiPortalReads);
		dm.push_bool(isThin);
		dm.push_uint64(maximumRealVistaExtentInBlocks);
		dm.push_uint64(thickExtraExtent);
		dm.push_uint64(newMax);
		dm.push_uint64(newWarn);
		dm.push_uint64(newSize);
		dm.push_uint32(numberOfNetworkSliceParticipants);
		dm.push_uint32(availPriority);
		dm.push_uint32(nReplRequested);
		path.push(dm);
		dm.push_uint64(uuid);
		StorageSystemId.push(dm);
		if (forwardMessage)
			return setHeaderInfo(dm, VOLUME_SET3, m, ApplicationMessages.getString("Operation.editVolumeOperation"),
					bScripted);
		else {
			dm.pushOpType(Operation.VOLUME_SET3);
			return dm;
		}
	}

	public static DbdMessage VolumeSet_4(boolean forwardMessage, Id StorageSystemId,
			long uuid, Id path, int nReplRequested,
			int availPriority, int numberOfNetworkSliceParticipants,
			long newSize, long newWarn, long newMax,
			long thickExtraExtent, long maximumRealVistaExtentInBlocks,
			boolean isThin, boolean allowMultiPortalReads,
			Name accessFormatId,
			boolean failOverParticipant, int max_connections_per_portal,
			int max_sustained_mbytes_per_second, boolean allowUnmap,
			systemIdDataModel m, boolean bScripted) throws Exception {
		validateGlobalAndQuorm(m);
		if (!m.havePermissionFor(2))
			throw new Exception(ApplicationMessages.getString("Operation.editVolumePermissionError"));
		DbdMessage dm = new DbdMessage();
		// allowUnmap is the only field added over VolumeSet_3, and it lies beneath that method's
		// constant false.
		dm.push_bool(allowUnmap);
		dm.push_bool(false);
		dm.push_uint32(max_sustained_mbytes_per_second);
		dm.push_uint32(max_connections_per_portal);
		
		dm.push_bool(failOverParticipant);
		accessFormatId.push(dm);
		dm.push_bool(allowMultiPortalReads);
		dm.push_bool(isThin);
		dm.push_uint64(maximumRealVistaExtentInBlocks);
		dm.push_uint64(thickExtraExtent);
		dm.push_uint64(newMax);
		dm.push_uint64(newWarn);
		dm.push_uint64(newSize);
		dm.push_uint32(numberOfNetworkSliceParticipants);
		dm.push_uint32(availPriority);
		dm.push_uint32(nReplRequested);
		path.push(dm);
		dm.push_uint64(uuid);
		StorageSystemId.push(dm);
		if (forwardMessage)
			return setHeaderInfo(dm, VOLUME_SET4, m, ApplicationMessages.getString("Operation.editVolumeOperation"),
					bScripted);
		else {
			dm.pushOpType(VOLUME_SET4);
			return dm;
		}
	}
	
	public static DbdMessage newSmartClone(boolean bLoneOp, Id BranchedId,
					String nuVolumeName, boolean preserveDeltas,
					Name displayName,
					systemIdDataModel m, boolean bScripted) 
		throws Exception {
		validateGlobalAndQuorm(m);
		if (!m.havePermissionFor(2))
			throw new Exception(
			                    ApplicationMessages.getString("Operation.createVolumePermissionError2"));
		DbdMessage dm = new DbdMessage();
		// Body from the bottom: display name, preserve flag, new name, then the branched id on
		// top.
		displayName.push(dm);
		dm.push_bool(preserveDeltas);
		(new Name(nuVolumeName)).push(dm);
		BranchedId.push(dm);
		if (bLoneOp) {
			// The description is formatted with the SmartClone text from Multi_Use_Strings_Res.
			String ret = ApplicationMessages.getFormattedString("Operation.createSmartCloneOperation",
					new Object[]{Multi_Use_Strings_Res.getMulti_Use_Strings_Res().SmartClone});
			return setHeaderInfo(dm, VOLUME_BRANCH_2, m, ret, bScripted);
		} else {
			dm.pushOpType(VOLUME_BRANCH_2);
			return dm;
		}
	}
	
	public static DbdMessage siteAdd(boolean bLoneOp, Site site,
			systemIdDataModel m, boolean bScripted) 
		throws Exception {
		validateGlobalAndQuorm(m);
		if (!m.havePermissionFor(2))
			throw new Exception(
			                    ApplicationMessages.getString("Operation.createSitePermissionError"));
		DbdMessage dm = new DbdMessage();
		// Module ids go from the last index down, with the count above them. A null failover
		// manager throws NullPointerException.
		for (int i = site.getModuleIds().size()-1; i >= 0; i--) {
			site.getModuleIds().get(i).push(dm);
		}
		dm.push_uint32(site.getModuleIds().size());
		// The failover manager lies above the module ids and count, and beneath the primary flag.
		site.getFailoverManager().push(dm);
		
		dm.push_bool(site.isPrimary());
		new Name(site.getDescription()).push(dm);
		new Name(site.getSiteName()).push(dm);
		if (bLoneOp)
			return setHeaderInfo(dm, SITE_ADD, m, ApplicationMessages.getString("Operation.addSiteOperation"),
					bScripted);
		else {
			dm.pushOpType(SITE_ADD);
			return dm;
		}
	}
	
	public static DbdMessage siteDelete(Id site, systemIdDataModel dbModel, boolean bScripted) throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(3))
			throw new Exception(
			                    ApplicationMessages.getString("Operation.deleteSitePermissionError"));
		DbdMessage dm = new DbdMessage();
		site.push(dm);
		// The header from setHeaderInfo is rewritten at once with the forced mask and a second
		// random request number. SITE_DELETE is therefore always sent with
		// OP_ONLY_DOES_IT_IF_OK_OR_LIC_VIO.
		return ResetMessageToForcedAndRollReqNum(setHeaderInfo(dm, SITE_DELETE, dbModel,
				ApplicationMessages.getString("Operation.deleteSiteOperation"),
				bScripted), dbModel);
	}
	
	public static DbdMessage siteEdit(boolean bLoneOp,
			Site site, systemIdDataModel m, boolean bScripted) 
		throws Exception {
		validateGlobalAndQuorm(m);
		if (!m.havePermissionFor(2))
			throw new Exception(
			                    ApplicationMessages.getString("Operation.editSitePermissionError"));
		DbdMessage dm = new DbdMessage();
		for (int i = site.getModuleIds().size()-1; i >= 0; i--) {
			site.getModuleIds().get(i).push(dm);
		}
		dm.push_uint32(site.getModuleIds().size());
		site.getFailoverManager().push(dm);
		
		dm.push_bool(site.isPrimary());
		new Name(site.getDescription()).push(dm);
		new Name(site.getSiteName()).push(dm);
		// The site id is the only difference from siteAdd's body, and it lies on top.
		site.getId().push(dm);
		if (bLoneOp)
			return setHeaderInfo(dm, SITE_SET, m, ApplicationMessages.getString("Operation.editSiteOperation"),
					bScripted);
		else {
			dm.pushOpType(SITE_SET);
			return dm;
		}
	}
	
	public static DbdMessage propertyAdd(String name, String description,
			systemIdDataModel m, boolean bScripted) throws Exception {
		validateGlobalAndQuorm(m);
		if (!m.havePermissionFor(2))
			throw new Exception(
			                    ApplicationMessages.getString("Operation.createPropertyPermissionError"));
		DbdMessage dm = new DbdMessage();
		
		// Property name and description travel as DbString, not as Name like most other names in
		// this class.
		new DbString(description).push(dm);
		new DbString(name).push(dm);
		return setHeaderInfo(dm, PROPERTY_ADD, m, ApplicationMessages.getString("Operation.createPropertyOperation"),
				bScripted);
	}
	
	public static DbdMessage propertySet(Id id, String name, long value,
			systemIdDataModel m, boolean bScripted) throws Exception {
		// Same as the full form with bLoneOp true.
		return propertySet(true, id, name, value, m, bScripted);
	}
	public static DbdMessage propertySet(boolean bLoneOp, Id id, String name, long value, systemIdDataModel m, boolean bScripted) throws Exception {
		validateGlobalAndQuorm(m);
		if (!m.havePermissionFor(2))
			throw new Exception(
			                    ApplicationMessages.getString("Operation.editPropertyPermissionError"));
		DbdMessage dm = new DbdMessage();
		// value lies beneath the name and id.
		dm.push_uint64(value);
		new DbString(name).push(dm);
		id.push(dm);
		if (bLoneOp)
			return setHeaderInfo(dm, PROPERTY_SET, m, ApplicationMessages.getString("Operation.editPropertyOperation"),
					bScripted);
		else {
			dm.pushOpType(PROPERTY_SET);
			return dm;
		}
	}
	
	public static DbdMessage propertyDelete(Id id, systemIdDataModel m, boolean bScripted) throws Exception {
		validateGlobalAndQuorm(m);
		if (!m.havePermissionFor(3))
			throw new Exception(
			                    ApplicationMessages.getString("Operation.deletePropertyPermissionError"));
		DbdMessage dm = new DbdMessage();
		// Deleting a property needs level 3. The id is the body.
		id.push(dm);
		return setHeaderInfo(dm, PROPERTY_DELETE, m, ApplicationMessages.getString("Operation.deletePropertyOperation"),
				bScripted);
	}
	
	
	public static DbdMessage clusterVIPAdd(String clusterFloatVIP,
			Id newSnapshotSetId, Id clusterNodeIds[], Id snapshotSetIds[],
			String snapshotSetName,
			boolean is_classful_network, System_Inet masks[], System_Inet virtualip_ipv4v6s[],
			systemIdDataModel dbModel, boolean bScripted) throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(2))
			throw new Exception(
			                    ApplicationMessages.getString("Operation.createClusterVipPermissionError"));
		DbdMessage m = new DbdMessage();
		// Subnet block at the bottom, cluster data above it, float VIP name on top. clusterVIPSet
		// adds the cluster id above that.
		setClusterVIPsSubnets(m,is_classful_network, masks, virtualip_ipv4v6s);
		setClusterData(m, newSnapshotSetId, clusterNodeIds, snapshotSetIds, snapshotSetName);
		Name dbString = new Name(clusterFloatVIP);
		dbString.push(m);
		return setHeaderInfo(m, CLUSTER_VIP_ADD, dbModel,
				ApplicationMessages.getString("Operation.createClusterVipOperation"),
				bScripted);
	}
	
	public static DbdMessage clusterVIPSet(Id clusterId, String clusterFloatVIP,
			Id newSnapshotSetId, Id clusterNodeIds[], Id snapshotSetIds[],
			String snapshotSetName,
			boolean is_classful_network, System_Inet masks[], System_Inet ips[],
			systemIdDataModel dbModel, boolean bScripted) throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(2))
			throw new Exception(
			                    ApplicationMessages.getString("Operation.setClusterVipPermissionError"));
		DbdMessage m = new DbdMessage();
		// Same layout as clusterVIPAdd, plus the cluster id on top.
		setClusterVIPsSubnets(m,is_classful_network, masks, ips);
		setClusterData(m, newSnapshotSetId, clusterNodeIds, snapshotSetIds, snapshotSetName);
		Name dbString = new Name(clusterFloatVIP);
		dbString.push(m);
		clusterId.push(m);
		return setHeaderInfo(m, CLUSTER_VIP_SET, dbModel,
				ApplicationMessages.getString("Operation.setClusterVipOperation"),
				bScripted);
	}
	
	
	public static DbdMessage addUser3(Name name, Name username, Id immutableParentID,
			boolean bsCanLoginLocally, DbString ntDomainOrigin,
			boolean enabled,
			DbString hashedPassword, DbString consolePassword, DbString organization,
			boolean bsDigestischap_mutualchap, ArrayList<String> expirationDate,
			DbString userIscsiEsxUserUid, boolean bsDumpPassword, Id siteId,
			long maxConnectionsPerVolume,
			byte accessViaISCSIRatherThanCLI,
			systemIdDataModel dbModel, boolean bScripted)
	throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(2))
			throw new Exception(
					ApplicationMessages.getString("Operation.addServerPermissionError"));
			DbdMessage m = new DbdMessage();
			
			// The password, address list, dump flag and first flag are fixed to empty or false
			// here. username fills the name slot, ntDomainOrigin fills the username slot, and
			// enabled fills the bsCanLoginToMG slot.
			setInternalUser(m, username, immutableParentID, false,
					new Name(""), false,
					new ArrayList<String>(),
					bsCanLoginLocally, ntDomainOrigin, enabled, hashedPassword,
					consolePassword, organization, bsDigestischap_mutualchap,
					expirationDate, userIscsiEsxUserUid, siteId,
					maxConnectionsPerVolume, accessViaISCSIRatherThanCLI);
			
			name.push(m);
			return setHeaderInfo(m, USER_ADD3, dbModel, ApplicationMessages.getString("Operation.addServerOperation"),
					bScripted);
		}

	public static DbdMessage setUser3(boolean bLoneOp, Id targetClientId, Name username,
			Id immutableParentID, boolean bsCanLoginLocally, DbString ntDomainOrigin,
			boolean enabled,
			DbString hashedPassword, DbString consolePassword, DbString organization,
			boolean bsDigestischap_mutualchap, ArrayList<String> expirationDate,
			DbString userIscsiEsxUserUid, Id siteId,
			long maxConnectionsPerVolume,
			byte accessViaISCSIRatherThanCLI,
			systemIdDataModel dbModel, boolean bScripted)
	throws Exception {
		validateGlobalAndQuorm(dbModel);
		if (!dbModel.havePermissionFor(2))
			throw new Exception(
					ApplicationMessages.getString("Operation.setServerPermissionError"));
			DbdMessage m = new DbdMessage();
			
			// Uses the same slot mapping as addUser3, with the target client id pushed above it.
			setInternalUser(m, username, immutableParentID, false,
					new Name(""), false,
					new ArrayList<String>(),
					bsCanLoginLocally, ntDomainOrigin, enabled, hashedPassword,
					consolePassword, organization, bsDigestischap_mutualchap,
					expirationDate, userIscsiEsxUserUid, siteId,
					maxConnectionsPerVolume, accessViaISCSIRatherThanCLI);
			targetClientId.push(m);
			if (bLoneOp)
				return setHeaderInfo(m, USER_SET3, dbModel, ApplicationMessages.getString("Operation.setServerOperation"),
						bScripted);
			else {
				m.pushOpType(USER_SET3);
				return m;
			}
		}
	
	public static DbdMessage mgUnmapSetOp(boolean bLoneOp, boolean enabled,
			systemIdDataModel dbModel, boolean bScripted) throws Exception {
		validateGlobalAndQuorm(dbModel);
		// Asks for level 3, the level the delete builders check.
		if (!dbModel.havePermissionFor(3))
			throw new Exception(
			                    ApplicationMessages.getString("Operation.setManagementGroupUnmapError"));
		DbdMessage m = new DbdMessage();
		m.push_bool(enabled);
		// Here bLoneOp is a body field, not a switch. The header is always added.
		m.push_bool(bLoneOp);
		return setHeaderInfo(m, UNMAP_SET, dbModel,
				ApplicationMessages.getString("Operation.setManagementGroupUnmapOperation"),
				bScripted);
	}
	
	
	public static DbdMessage composeOperations(ArrayList<DbdMessage> N,
			 String text, systemIdDataModel m, boolean bScripted) throws Exception {
		validateGlobalAndQuorm(m);
		if (!m.havePermissionFor(2))
			throw new Exception(
			                    ApplicationMessages.getString("Operation.editClusterPermissionError"));
		DbdMessage m2 = new DbdMessage();
		// The count is pushed before the header, so it lies beneath the header. The sub-messages
		// are appended only after the header is complete, in list order. An empty list gives count
		// 0 and appends nothing.
		m2.push_uint32(N.size());
		m2 = setHeaderInfo(m2, Operation.COMPOSE, m, 
				text, bScripted);
		for (int i = 0; i < N.size(); i++) {
			m2.append(N.get(i));
		}
		// A new DbdMessage is built from m2 and returned in its place.
		m2 = new DbdMessage(m2);
		return m2;
	}
	
	/**
	 * Same layout as composeOperations; only the op code differs (BATCH).
	 */
	public static DbdMessage batchOperations(ArrayList<DbdMessage> N,
			 String text, systemIdDataModel m, boolean bScripted) throws Exception {
		validateGlobalAndQuorm(m);
		if (!m.havePermissionFor(2))
			throw new Exception(
			                    ApplicationMessages.getString("Operation.editClusterPermissionError"));
		DbdMessage m2 = new DbdMessage();
		m2.push_uint32(N.size());
		m2 = setHeaderInfo(m2, Operation.BATCH, m, 
				text, bScripted);
		for (int i = 0; i < N.size(); i++) {
			m2.append(N.get(i));
		}
		m2 = new DbdMessage(m2);
		return m2;
	}
	
	/**
	 * setAvailableMode maps these by identity to bytes 0, 1 and 2, not by ordinal.
	 */
	public static enum AvailMode {Normal, Safe, PowerDown};
	
	/**
	 * Returns a body with only the op type STORE_BACKUP_PREFERRED_SET: no header, request number
	 * or description is added. batchOP is sent as a body flag beneath the id.
	 */
	public static DbdMessage CoupletNSMMaintenanceMode(Id id, systemIdDataModel m, boolean batchOP, boolean poweredOn)
		throws Exception {
		validateGlobalAndQuorm(m);
		if (!m.havePermissionFor(2))
			throw new Exception(
			                    ApplicationMessages.getString("Operation.coupletMaintenanceModePermissionError"));
		DbdMessage dm = new DbdMessage();
		dm.push_bool(batchOP);
		id.push(dm);
		dm.pushOpType(Operation.STORE_BACKUP_PREFERRED_SET);
		return dm;
	}

	/**
	 * canWrite forces both flags true. Otherwise read-write is false and read follows canRead.
	 * Both flags are final and fixed at construction.
	 */
	private static class ReadWrite {
		ReadWrite(boolean canRead, boolean canWrite) {
			if (canWrite) {
				// Example: (false, true) gives both flags true; (true, false) gives read true and
				// read-write false; (false, false) gives both false.
				_bReadWrite = _bRead = true;
			} else {
				_bReadWrite = false;
				_bRead = canRead;
			}
		}

		boolean isRead() {
			return _bRead;
		}

		boolean isReadWrite() {
			return _bReadWrite;
		}

		final boolean _bRead;
		final boolean _bReadWrite;
	}		
}
