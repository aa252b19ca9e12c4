package mn.databank.ac;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
  private R() {}

  public static final class attr {
    private attr() {}

    public static final int fullscreenBackgroundColor = 0x7f030202;

    public static final int fullscreenTextColor = 0x7f030203;
  }

  public static final class color {
    private color() {}

    public static final int black = 0x7f050021;

    public static final int black_overlay = 0x7f050022;

    public static final int ic_launcher_background = 0x7f05005f;

    public static final int light_blue_600 = 0x7f050060;

    public static final int light_blue_900 = 0x7f050061;

    public static final int light_blue_A200 = 0x7f050062;

    public static final int light_blue_A400 = 0x7f050063;

    public static final int primary_cyan_200 = 0x7f0502d5;

    public static final int primary_cyan_500 = 0x7f0502d6;

    public static final int primary_cyan_700 = 0x7f0502d7;

    public static final int primary_red_700 = 0x7f0502dc;

    public static final int purple_200 = 0x7f0502e1;

    public static final int purple_500 = 0x7f0502e2;

    public static final int purple_700 = 0x7f0502e3;

    public static final int teal_200 = 0x7f0502f0;

    public static final int teal_700 = 0x7f0502f1;

    public static final int white = 0x7f0502f4;
  }

  public static final class drawable {
    private drawable() {}

    public static final int blur_btn = 0x7f08007a;

    public static final int ic_launcher_background = 0x7f08008c;

    public static final int ic_launcher_foreground = 0x7f08008d;

    public static final int ic_menu_camera = 0x7f080091;

    public static final int ic_menu_gallery = 0x7f080092;

    public static final int ic_menu_slideshow = 0x7f080093;

    public static final int ic_send_white_24dp = 0x7f080099;

    public static final int input_select = 0x7f08009a;

    public static final int main_screen = 0x7f0800a6;

    public static final int mainact_btn = 0x7f0800a7;

    public static final int sale_confirm_background = 0x7f0800e4;
  }

  public static final class id {
    private id() {}

    public static final int Connection = 0x7f090004;

    public static final int GetStatus = 0x7f090006;

    public static final int animationView = 0x7f090050;

    public static final int btn_cancel = 0x7f090066;

    public static final int btn_check_pinpad = 0x7f090067;

    public static final int btn_init_connection = 0x7f090068;

    public static final int btn_notification_stop_service = 0x7f090069;

    public static final int btn_okay = 0x7f09006a;

    public static final int btn_ping = 0x7f09006b;

    public static final int buttonBaudrate = 0x7f09006c;

    public static final int buttonSend = 0x7f09006e;

    public static final int button_connect = 0x7f09006f;

    public static final int checkBox = 0x7f09007c;

    public static final int checkBox2 = 0x7f09007d;

    public static final int complainBtn = 0x7f090088;

    public static final int dialog_button = 0x7f0900a5;

    public static final int dialog_input = 0x7f0900a6;

    public static final int dialog_title = 0x7f0900a7;

    public static final int doTest = 0x7f0900af;

    public static final int downloadEpos = 0x7f0900b0;

    public static final int downloadVersion = 0x7f0900b1;

    public static final int editText1 = 0x7f0900c0;

    public static final int fragment = 0x7f0900d9;

    public static final int lastAmount = 0x7f0900fd;

    public static final int lastTransBtn = 0x7f0900fe;

    public static final int linerPortSelect = 0x7f090106;

    public static final int log_container = 0x7f090109;

    public static final int passBtn = 0x7f090165;

    public static final int passBtnCpm = 0x7f090166;

    public static final int port = 0x7f09016d;

    public static final int qrString = 0x7f090173;

    public static final int sKeyDownload = 0x7f090180;

    public static final int saleAmount = 0x7f090181;

    public static final int saleBtn = 0x7f090182;

    public static final int saleOpenWindowBtn = 0x7f090183;

    public static final int selectPortList = 0x7f0901a6;

    public static final int selectedPortText = 0x7f0901a9;

    public static final int sendBtn = 0x7f0901ab;

    public static final int settings = 0x7f0901ac;

    public static final int settleBtn = 0x7f0901ad;

    public static final int sts_txt_ac_version = 0x7f0901d2;

    public static final int sts_txt_init_date = 0x7f0901d3;

    public static final int sts_txt_init_type = 0x7f0901d4;

    public static final int sts_txt_init_user = 0x7f0901d5;

    public static final int sts_txt_is_connected = 0x7f0901d6;

    public static final int sts_txt_port = 0x7f0901d7;

    public static final int sts_txt_pos_version = 0x7f0901d8;

    public static final int sts_txt_sn = 0x7f0901d9;

    public static final int sts_txt_tid = 0x7f0901da;

    public static final int textView1 = 0x7f0901f3;

    public static final int textViewTitle = 0x7f0901f4;

    public static final int text_data = 0x7f0901f5;

    public static final int text_status = 0x7f0901f9;

    public static final int toolbar = 0x7f090205;

    public static final int tv_log = 0x7f090211;

    public static final int txt_init_terminal_id = 0x7f090212;

    public static final int txt_init_trc = 0x7f090213;

    public static final int txt_init_user_name = 0x7f090214;

    public static final int txt_init_user_pass = 0x7f090215;

    public static final int txt_notification_title = 0x7f090216;
  }

  public static final class layout {
    private layout() {}

    public static final int activity_complain = 0x7f0c001c;

    public static final int activity_connection = 0x7f0c001d;

    public static final int activity_main = 0x7f0c001e;

    public static final int activity_ping = 0x7f0c001f;

    public static final int activity_port_change = 0x7f0c0020;

    public static final int activity_process = 0x7f0c0021;

    public static final int activity_sale = 0x7f0c0022;

    public static final int activity_status = 0x7f0c0023;

    public static final int activity_usbenabled = 0x7f0c0024;

    public static final int design_foreground_service_notification = 0x7f0c0028;

    public static final int enter_preprocess = 0x7f0c0036;

    public static final int error_layout = 0x7f0c0037;

    public static final int loading_layout = 0x7f0c0038;

    public static final int none_background = 0x7f0c006c;

    public static final int sale_confirm_dialog = 0x7f0c0073;

    public static final int success_layout = 0x7f0c0077;
  }

  public static final class mipmap {
    private mipmap() {}

    public static final int ic_android = 0x7f0e0000;

    public static final int ic_launcher = 0x7f0e0001;

    public static final int ic_launcher_foreground = 0x7f0e0002;

    public static final int ic_launcher_round = 0x7f0e0003;
  }

  public static final class raw {
    private raw() {}

    public static final int loader = 0x7f100000;

    public static final int loader_fail = 0x7f100001;

    public static final int loader_success = 0x7f100002;

    public static final int matrix = 0x7f100003;
  }

  public static final class string {
    private string() {}

    public static final int acCheckVersion = 0x7f11001b;

    public static final int action_settings = 0x7f11001c;

    public static final int app_name = 0x7f11001e;

    public static final int authenticatedUser = 0x7f110020;

    public static final int btnResetLabel = 0x7f110027;

    public static final int btnSKeyLabel = 0x7f110028;

    public static final int btnSaleLabel = 0x7f110029;

    public static final int btnStatusLabel = 0x7f11002a;

    public static final int btnTestLabel = 0x7f11002b;

    public static final int btn_cancel_label = 0x7f11002c;

    public static final int btn_continue_label = 0x7f11002d;

    public static final int btn_initialize_label = 0x7f11002e;

    public static final int btn_login_label = 0x7f11002f;

    public static final int btn_no_label = 0x7f110030;

    public static final int btn_update = 0x7f110031;

    public static final int btn_yes_label = 0x7f110032;

    public static final int checkVersion = 0x7f110036;

    public static final int clientEmail = 0x7f110038;

    public static final int complain = 0x7f110039;

    public static final int complaintext = 0x7f11003a;

    public static final int confirmedDate = 0x7f11003b;

    public static final int connection = 0x7f11003c;

    public static final int connectionType = 0x7f11003d;

    public static final int deviceVersion = 0x7f11003e;

    public static final int dialog_cancel = 0x7f11003f;

    public static final int dialog_ok = 0x7f110040;

    public static final int dtb_response_00 = 0x7f110041;

    public static final int dtb_response_01 = 0x7f110042;

    public static final int dtb_response_02 = 0x7f110043;

    public static final int dtb_response_03 = 0x7f110044;

    public static final int dtb_response_05 = 0x7f110045;

    public static final int dtb_response_unknown = 0x7f110046;

    public static final int dummy_button = 0x7f110047;

    public static final int dummy_content = 0x7f110048;

    public static final int emv_application_choose = 0x7f110049;

    public static final int emv_application_choose_again = 0x7f11004a;

    public static final int emv_card_in_black_list = 0x7f11004b;

    public static final int emv_input_last = 0x7f11004c;

    public static final int err_password = 0x7f11004d;

    public static final int err_undefine_info = 0x7f11004e;

    public static final int hello_blank_fragment = 0x7f110054;

    public static final int image_desc = 0x7f110057;

    public static final int init_contract_no_text = 0x7f110058;

    public static final int init_request_no_text = 0x7f110059;

    public static final int isConnectedText = 0x7f11005a;

    public static final int item_check_update = 0x7f11005b;

    public static final int item_download_key = 0x7f11005c;

    public static final int item_echo_test = 0x7f11005d;

    public static final int item_exit = 0x7f11005e;

    public static final int item_test_error_msg = 0x7f11005f;

    public static final int login_dialog_title = 0x7f110061;

    public static final int login_password = 0x7f110062;

    public static final int login_username = 0x7f110063;

    public static final int menu_feedback_send = 0x7f110089;

    public static final int menu_gallery = 0x7f11008a;

    public static final int menu_home = 0x7f11008b;

    public static final int menu_init = 0x7f11008c;

    public static final int menu_settings = 0x7f11008d;

    public static final int menu_share = 0x7f11008e;

    public static final int menu_slideshow = 0x7f11008f;

    public static final int menu_tools = 0x7f110090;

    public static final int msg_contract_no_required = 0x7f110091;

    public static final int msg_field_required = 0x7f110092;

    public static final int msg_password_required = 0x7f110093;

    public static final int msg_terminal_id_required = 0x7f110094;

    public static final int msg_trc_no_required = 0x7f110095;

    public static final int msg_username_email_required = 0x7f110096;

    public static final int msg_username_required = 0x7f110097;

    public static final int nav_header_desc = 0x7f1100d6;

    public static final int nav_header_subtitle = 0x7f1100d7;

    public static final int nav_header_title = 0x7f1100d8;

    public static final int navigation_drawer_close = 0x7f1100d9;

    public static final int navigation_drawer_open = 0x7f1100da;

    public static final int password = 0x7f1100db;

    public static final int payment_response_00 = 0x7f1100e1;

    public static final int payment_response_01 = 0x7f1100e2;

    public static final int payment_response_03 = 0x7f1100e3;

    public static final int payment_response_04 = 0x7f1100e4;

    public static final int payment_response_05 = 0x7f1100e5;

    public static final int payment_response_08 = 0x7f1100e6;

    public static final int payment_response_unknown = 0x7f1100e7;

    public static final int pls_insert_card_label = 0x7f1100e8;

    public static final int pls_wait = 0x7f1100e9;

    public static final int port = 0x7f1100ea;

    public static final int portNumber = 0x7f1100eb;

    public static final int printer_bitmap_contain = 0x7f1100ec;

    public static final int printer_bitmap_no = 0x7f1100ed;

    public static final int printer_double_height = 0x7f1100ee;

    public static final int printer_double_width = 0x7f1100ef;

    public static final int printer_edit_gray_hint = 0x7f1100f0;

    public static final int printer_edit_hint = 0x7f1100f1;

    public static final int printer_fontset_ascii = 0x7f1100f2;

    public static final int printer_fontset_extcode = 0x7f1100f3;

    public static final int printer_getdotline = 0x7f1100f4;

    public static final int printer_invert = 0x7f1100f5;

    public static final int printer_leftindent = 0x7f1100f6;

    public static final int printer_normal = 0x7f1100f7;

    public static final int printer_normal_height = 0x7f1100f8;

    public static final int printer_normal_width = 0x7f1100f9;

    public static final int printer_prnstr = 0x7f1100fa;

    public static final int printer_setgray = 0x7f1100fb;

    public static final int printer_spaceset_line = 0x7f1100fc;

    public static final int printer_spaceset_word = 0x7f1100fd;

    public static final int printer_start = 0x7f1100fe;

    public static final int printer_status = 0x7f1100ff;

    public static final int printer_step = 0x7f110100;

    public static final int printer_step_hint = 0x7f110101;

    public static final int printer_test_str = 0x7f110102;

    public static final int prompt_no_pin = 0x7f110103;

    public static final int prompt_pin = 0x7f110104;

    public static final int read_qr_code = 0x7f110105;

    public static final int remove_card_msg = 0x7f110106;

    public static final int response_code_00 = 0x7f110107;

    public static final int response_code_01 = 0x7f110108;

    public static final int response_code_02 = 0x7f110109;

    public static final int response_code_03 = 0x7f11010a;

    public static final int response_code_04 = 0x7f11010b;

    public static final int response_code_05 = 0x7f11010c;

    public static final int s_n = 0x7f11010d;

    public static final int sale = 0x7f11010e;

    public static final int saleBtn = 0x7f11010f;

    public static final int save = 0x7f110110;

    public static final int saved_high_score_key = 0x7f110111;

    public static final int sec = 0x7f110116;

    public static final int selectPort = 0x7f110117;

    public static final int selectedPort = 0x7f110118;

    public static final int setting = 0x7f110119;

    public static final int skeydownload = 0x7f11011c;

    public static final int softwareVersion = 0x7f11011d;

    public static final int status = 0x7f11011e;

    public static final int status_text_no = 0x7f110120;

    public static final int status_text_yes = 0x7f110121;

    public static final int tab_text_1 = 0x7f110122;

    public static final int tab_text_2 = 0x7f110123;

    public static final int terminalID = 0x7f110124;

    public static final int test = 0x7f110125;

    public static final int title_activity_default = 0x7f110126;

    public static final int title_activity_new_number = 0x7f110127;

    public static final int title_activity_print_bill = 0x7f110128;

    public static final int title_activity_sale = 0x7f110129;

    public static final int trc = 0x7f11012a;

    public static final int txtModelName = 0x7f11012b;

    public static final int wait_cancel_qr_process = 0x7f11012c;

    public static final int wait_qr_process = 0x7f11012d;
  }

  public static final class style {
    private style() {}

    public static final int ButtonStyle = 0x7f120119;

    public static final int Theme_AC = 0x7f120203;

    public static final int Theme_AC_AppBarOverlay = 0x7f120204;

    public static final int Theme_AC_Fullscreen = 0x7f120205;

    public static final int Theme_AC_Main = 0x7f120206;

    public static final int Theme_AC_NoActionBar = 0x7f120207;

    public static final int Theme_AC_PopupOverlay = 0x7f120208;

    public static final int ThemeOverlay_AC_FullscreenContainer = 0x7f12026f;

    public static final int Widget_Theme_AC_ActionBar_Fullscreen = 0x7f120455;

    public static final int Widget_Theme_AC_ButtonBar_Fullscreen = 0x7f120456;

    public static final int animation = 0x7f120457;
  }

  public static final class styleable {
    private styleable() {}

    public static final int[] FullscreenAttrs = { 0x7f030202, 0x7f030203 };

    public static final int FullscreenAttrs_fullscreenBackgroundColor = 0;

    public static final int FullscreenAttrs_fullscreenTextColor = 1;
  }

  public static final class xml {
    private xml() {}

    public static final int backup_rules = 0x7f140000;

    public static final int data_extraction_rules = 0x7f140001;

    public static final int device_filter = 0x7f140002;

    public static final int network_security_config = 0x7f140003;

    public static final int provider_paths = 0x7f140004;
  }
}
