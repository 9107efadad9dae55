package hu.obritor.tera;

public final class R {
	private R() {
	}

	public static final class dimen {
		private dimen() {
		}

		public static final int button_padding=0x7f060052;
		public static final int button_size=0x7f060053;
		public static final int checkbox_item_text_size=0x7f060057;
		public static final int crash_content_side_margin=0x7f060060;
		public static final int crash_field_height=0x7f060061;
		public static final int crash_field_padding=0x7f060062;
		public static final int crash_image_top_margin=0x7f060063;
		public static final int crash_label_note_size=0x7f060064;
		public static final int crash_label_note_top_margin=0x7f060065;
		public static final int crash_title_size=0x7f060066;
		public static final int crash_title_top_margin=0x7f060067;
		public static final int dialog_btn_text_size=0x7f060099;
		public static final int dialog_search_header_text=0x7f06009a;
		public static final int login_field_size=0x7f0600aa;
		public static final int login_message_bottom_margin=0x7f0600ab;
		public static final int login_message_side_margin=0x7f0600ac;
		public static final int login_message_size=0x7f0600ad;
		public static final int login_message_top_margin=0x7f0600ae;
		public static final int login_title_size=0x7f0600af;
		public static final int login_title_top_margin=0x7f0600b0;
		public static final int map_btn_between_margin=0x7f06022f;
		public static final int map_btn_side_margin=0x7f060230;
		public static final int map_coordinate_text_size=0x7f060231;
		public static final int map_distance_box_padding=0x7f060232;
		public static final int map_distance_btn_box_width=0x7f060233;
		public static final int map_distance_buttons_margin=0x7f060234;
		public static final int map_distance_size=0x7f060235;
		public static final int map_distance_text_margin=0x7f060236;
		public static final int map_distance_text_width=0x7f060237;
		public static final int map_header_padding=0x7f060238;
		public static final int map_menu_item_text_left_margin=0x7f060239;
		public static final int map_menu_item_text_size=0x7f06023a;
		public static final int map_menu_margin_left=0x7f06023b;
		public static final int map_menu_padding=0x7f06023c;
		public static final int map_menu_width=0x7f06023d;
		public static final int map_navigation_arrow_left_margin=0x7f06023e;
		public static final int map_navigation_arrow_top_margin=0x7f06023f;
		public static final int map_near_object_item_icon_width=0x7f060240;
		public static final int map_near_object_item_side_padding=0x7f060241;
		public static final int map_near_object_item_text_size=0x7f060242;
		public static final int map_near_object_item_top_bottom_padding=0x7f060243;
		public static final int map_near_objects_btn_margin=0x7f060244;
		public static final int map_near_objects_height=0x7f060245;
		public static final int map_position_box_side_padding=0x7f060246;
		public static final int map_position_box_top_bottom_padding=0x7f060247;
		public static final int map_position_buttons_margin=0x7f060248;
		public static final int map_segment_size=0x7f060249;
		public static final int radio_item_text_size=0x7f060343;
	}
	public static final class drawable {
		private drawable() {
		}

		public static final int btn_camera_settings=0x7f070079;
		public static final int btn_camera_take_photo=0x7f07007a;
		public static final int btn_distance=0x7f07007f;
		public static final int btn_distance_hover=0x7f070080;
		public static final int btn_distance_pause=0x7f070081;
		public static final int btn_distance_pause_hover=0x7f070082;
		public static final int btn_distance_record=0x7f070083;
		public static final int btn_distance_record_hover=0x7f070084;
		public static final int btn_distance_stop=0x7f070085;
		public static final int btn_distance_stop_hover=0x7f070086;
		public static final int btn_info_address=0x7f070087;
		public static final int btn_map_destination_delete=0x7f070088;
		public static final int btn_map_destination_delete_hover=0x7f070089;
		public static final int btn_map_destination_location=0x7f07008a;
		public static final int btn_map_destination_location_hover=0x7f07008b;
		public static final int btn_map_my_location=0x7f07008c;
		public static final int btn_map_my_location_hover=0x7f07008d;
		public static final int btn_map_rotation_north=0x7f07008e;
		public static final int btn_map_rotation_north_hover=0x7f07008f;
		public static final int btn_map_rotation_way=0x7f070090;
		public static final int btn_map_rotation_way_hover=0x7f070091;
		public static final int btn_map_zoom_minus=0x7f070092;
		public static final int btn_map_zoom_minus_hover=0x7f070093;
		public static final int btn_map_zoom_plus=0x7f070094;
		public static final int btn_map_zoom_plus_hover=0x7f070095;
		public static final int btn_menu=0x7f070096;
		public static final int btn_menu_hover=0x7f070097;
		public static final int btn_near_objects_close=0x7f070098;
		public static final int btn_near_objects_open=0x7f070099;
		public static final int btn_next_position=0x7f07009a;
		public static final int btn_previous_position=0x7f07009b;
		public static final int btn_settings=0x7f0700a0;
		public static final int btn_settings_hover=0x7f0700a1;
		public static final int button_checkbox=0x7f0700a2;
		public static final int button_dark=0x7f0700a3;
		public static final int button_dialog=0x7f0700a4;
		public static final int button_distance=0x7f0700a5;
		public static final int button_distance_pause=0x7f0700a6;
		public static final int button_distance_record=0x7f0700a7;
		public static final int button_distance_stop=0x7f0700a8;
		public static final int button_gps=0x7f0700a9;
		public static final int button_map_destination_delete=0x7f0700aa;
		public static final int button_map_destination_location=0x7f0700ab;
		public static final int button_map_my_location=0x7f0700ac;
		public static final int button_map_rotation_north=0x7f0700ad;
		public static final int button_map_rotation_way=0x7f0700ae;
		public static final int button_map_zoom_minus=0x7f0700af;
		public static final int button_map_zoom_plus=0x7f0700b0;
		public static final int button_menu=0x7f0700b1;
		public static final int button_photo=0x7f0700b2;
		public static final int button_radio=0x7f0700b3;
		public static final int button_settings=0x7f0700b4;
		public static final int distance_box=0x7f0700cd;
		public static final int ic_application_crashed=0x7f0700d0;
		public static final int ic_btn_photo=0x7f0700d2;
		public static final int ic_btn_photo_hover=0x7f0700d3;
		public static final int ic_camera_settings=0x7f0700d4;
		public static final int ic_checkbox_checked=0x7f0700d5;
		public static final int ic_checkbox_checked_hover=0x7f0700d6;
		public static final int ic_checkbox_unchecked=0x7f0700d7;
		public static final int ic_checkbox_unchecked_hover=0x7f0700d8;
		public static final int ic_gps=0x7f0700db;
		public static final int ic_linear_object=0x7f0700dd;
		public static final int ic_login_password=0x7f0700de;
		public static final int ic_login_username=0x7f0700df;
		public static final int ic_map_my_location=0x7f0700e3;
		public static final int ic_map_navigation_arrow=0x7f0700e4;
		public static final int ic_map_note=0x7f0700e5;
		public static final int ic_map_search=0x7f0700e6;
		public static final int ic_menu_county=0x7f0700e7;
		public static final int ic_menu_exit=0x7f0700e8;
		public static final int ic_menu_layers=0x7f0700e9;
		public static final int ic_menu_logout=0x7f0700ea;
		public static final int ic_menu_photo=0x7f0700eb;
		public static final int ic_menu_search=0x7f0700ec;
		public static final int ic_menu_take_notes=0x7f0700ed;
		public static final int ic_menu_video=0x7f0700ee;
		public static final int ic_point_object=0x7f0700f3;
		public static final int ic_position=0x7f0700f4;
		public static final int ic_radio_checked=0x7f0700f5;
		public static final int ic_radio_checked_hover=0x7f0700f6;
		public static final int ic_radio_unchecked=0x7f0700f7;
		public static final int ic_radio_unchecked_hover=0x7f0700f8;
		public static final int ic_request_fail=0x7f0700f9;
		public static final int ic_request_ok=0x7f0700fa;
		public static final int ic_way_fall=0x7f0700fc;
		public static final int ic_way_rise=0x7f0700fd;
		public static final int menu=0x7f070113;
		public static final int menu_item=0x7f070114;
		public static final int search_tab=0x7f070147;
		public static final int textfield_login=0x7f070149;
		public static final int textfield_search=0x7f07014a;
	}
	public static final class id {
		private id() {
		}

		public static final int addressBox=0x7f080044;
		public static final int btnCancel=0x7f08005b;
		public static final int btnDestinationDelete=0x7f08005c;
		public static final int btnDestinationLocation=0x7f08005d;
		public static final int btnDistance=0x7f08005e;
		public static final int btnDistancePause=0x7f08005f;
		public static final int btnDistanceRecord=0x7f080060;
		public static final int btnDistanceStop=0x7f080061;
		public static final int btnDownloadAgain=0x7f080062;
		public static final int btnGps1=0x7f080063;
		public static final int btnGps2=0x7f080064;
		public static final int btnInfoAddress=0x7f080065;
		public static final int btnLeft=0x7f080066;
		public static final int btnMenu=0x7f080067;
		public static final int btnMyLocation=0x7f080068;
		public static final int btnNextPosition=0x7f080069;
		public static final int btnOk=0x7f08006a;
		public static final int btnOpenCloseNearObjects=0x7f08006b;
		public static final int btnPhoto=0x7f08006c;
		public static final int btnPositionCorrection=0x7f08006d;
		public static final int btnPreviousPosition=0x7f08006e;
		public static final int btnRight=0x7f08006f;
		public static final int btnRotationNorth=0x7f080070;
		public static final int btnRotationWay=0x7f080071;
		public static final int btnSave=0x7f080072;
		public static final int btnSearch=0x7f080073;
		public static final int btnSet=0x7f080074;
		public static final int btnSettings=0x7f080075;
		public static final int btnTakePhoto=0x7f080076;
		public static final int btnZoomMinus=0x7f080077;
		public static final int btnZoomPlus=0x7f080078;
		public static final int buttonExit=0x7f080079;
		public static final int buttonLogin=0x7f08007a;
		public static final int buttonSend=0x7f08007c;
		public static final int cameraPreview=0x7f08007d;
		public static final int contentBox=0x7f080094;
		public static final int coordinate1TV=0x7f080097;
		public static final int coordinate2TV=0x7f080098;
		public static final int coordinateBox=0x7f080099;
		public static final int coordinateRadioGroup=0x7f08009a;
		public static final int coordinateTV=0x7f08009b;
		public static final int countyBox=0x7f08009f;
		public static final int descriptionField=0x7f0800ab;
		public static final int distance2dTV=0x7f0800b8;
		public static final int distance3dTV=0x7f0800b9;
		public static final int distanceTV=0x7f0800ba;
		public static final int elements=0x7f0800c8;
		public static final int eovBox=0x7f0800ce;
		public static final int errorTV=0x7f0800cf;
		public static final int featureBox=0x7f0800d4;
		public static final int fieldPassword=0x7f0800d5;
		public static final int fieldUserName=0x7f0800d6;
		public static final int houseNumberField=0x7f0800f5;
		public static final int iconImg=0x7f0800f8;
		public static final int img=0x7f0800ff;
		public static final int imgCloseNearObjects=0x7f080100;
		public static final int imgFail=0x7f080101;
		public static final int imgLinearObject=0x7f080102;
		public static final int imgOk=0x7f080103;
		public static final int imgOpenNearObjects=0x7f080104;
		public static final int imgPointObject=0x7f080105;
		public static final int imgWayFall=0x7f080106;
		public static final int imgWayRise=0x7f080107;
		public static final int labelTV=0x7f080110;
		public static final int latField=0x7f080112;
		public static final int layerBox=0x7f080113;
		public static final int lineCodeField=0x7f08011b;
		public static final int loader=0x7f08011f;
		public static final int lonField=0x7f080120;
		public static final int mapFragment=0x7f080122;
		public static final int menuBox=0x7f08013b;
		public static final int menuItem=0x7f08013c;
		public static final int menuScroll=0x7f08013d;
		public static final int message=0x7f08013e;
		public static final int nameTV=0x7f080160;
		public static final int navigationArrow=0x7f080161;
		public static final int navigationButtonBox=0x7f080162;
		public static final int nearObjectsBox=0x7f08016a;
		public static final int nearObjectsList=0x7f08016b;
		public static final int nearObjectsScroll=0x7f08016c;
		public static final int noteField=0x7f080171;
		public static final int optionalCoord2TV=0x7f080185;
		public static final int pleaseChooseCountyTV=0x7f080195;
		public static final int positionCorrectionBox=0x7f080197;
		public static final int positionTV=0x7f080198;
		public static final int question=0x7f08019d;
		public static final int segmentBox=0x7f0801be;
		public static final int segmentKmField=0x7f0801bf;
		public static final int segmentMeterField=0x7f0801c0;
		public static final int settlementField=0x7f0801c4;
		public static final int streetField=0x7f0801e2;
		public static final int streetNumberField=0x7f0801e3;
		public static final int tabAddress=0x7f0801e7;
		public static final int tabCoordinate=0x7f0801e8;
		public static final int tabSegment=0x7f0801ea;
		public static final int title=0x7f08020a;
		public static final int titleTV=0x7f08020c;
		public static final int tvSaveInProgress=0x7f08021a;
		public static final int valueTV=0x7f080220;
		public static final int viewBgSaveInProgress=0x7f080221;
		public static final int viewFinder=0x7f080222;
		public static final int wgsBox=0x7f08022a;
		public static final int xField=0x7f080231;
		public static final int yField=0x7f080232;
	}
	public static final class layout {
		private layout() {
		}

		public static final int activity_camera=0x7f0b001c;
		public static final int activity_crash=0x7f0b001d;
		public static final int activity_login=0x7f0b001e;
		public static final int activity_map=0x7f0b001f;
		public static final int activity_new_camera=0x7f0b0020;
		public static final int activity_picture=0x7f0b0021;
		public static final int checkbox_elem=0x7f0b0022;
		public static final int dialog_camera_settings=0x7f0b0033;
		public static final int dialog_county=0x7f0b0034;
		public static final int dialog_download_county_data=0x7f0b0035;
		public static final int dialog_download_init_data=0x7f0b0036;
		public static final int dialog_feature_info=0x7f0b0037;
		public static final int dialog_layer=0x7f0b0038;
		public static final int dialog_message=0x7f0b0039;
		public static final int dialog_question=0x7f0b003a;
		public static final int dialog_search=0x7f0b003b;
		public static final int dialog_settings=0x7f0b003c;
		public static final int dialog_take_note=0x7f0b003d;
		public static final int download_item=0x7f0b003e;
		public static final int feature_info_elem=0x7f0b003f;
		public static final int menu_item=0x7f0b0053;
		public static final int near_object_item=0x7f0b0074;
		public static final int radio_elem=0x7f0b007b;
	}
	public static final class mipmap {
		private mipmap() {
		}

		public static final int ic_launcher=0x7f0d0000;
	}
	public static final class raw {
		private raw() {
		}

		public static final int camera_shutter_sound=0x7f0f0000;
		public static final int navigate_arrive=0x7f0f0001;
	}
	public static final class string {
		private string() {
		}

		public static final int actual=0x7f10001b;
		public static final int address_search=0x7f10001c;
		public static final int address_search_in_progress=0x7f10001d;
		public static final int app_name=0x7f10001f;
		public static final int application_crashed=0x7f100021;
		public static final int authentication_error=0x7f100022;
		public static final int back_to_app=0x7f100023;
		public static final int button_permission=0x7f10002a;
		public static final int camera_dialog_message=0x7f10002b;
		public static final int camera_dialog_title=0x7f10002c;
		public static final int cancel=0x7f10002d;
		public static final int confirm_exit=0x7f100044;
		public static final int confirm_logout=0x7f100045;
		public static final int county_choose=0x7f100046;
		public static final int data_upload_in_progress=0x7f100047;
		public static final int default_distance_2d=0x7f100048;
		public static final int default_distance_3d=0x7f100049;
		public static final int download=0x7f10004a;
		public static final int download_again=0x7f10004b;
		public static final int empty=0x7f10004c;
		public static final int error=0x7f10004d;
		public static final int error_in_subtitle_file_creating=0x7f100050;
		public static final int error_in_take_photo=0x7f100051;
		public static final int error_in_take_video=0x7f100052;
		public static final int exit=0x7f100053;
		public static final int exit_track_problem=0x7f100054;
		public static final int gps_dialog_message=0x7f100058;
		public static final int gps_dialog_title=0x7f100059;
		public static final int gps_disabled=0x7f10005a;
		public static final int install=0x7f10005d;
		public static final int line_code=0x7f10005f;
		public static final int log_level=0x7f100060;
		public static final int log_sending_in_progress=0x7f100061;
		public static final int login=0x7f100062;
		public static final int login_in_progress=0x7f100063;
		public static final int login_message=0x7f100064;
		public static final int logout=0x7f100065;
		public static final int measuring=0x7f10008c;
		public static final int menu_county=0x7f10008d;
		public static final int menu_exit=0x7f10008e;
		public static final int menu_layers=0x7f10008f;
		public static final int menu_logout=0x7f100090;
		public static final int menu_photo=0x7f100091;
		public static final int menu_search=0x7f100092;
		public static final int menu_take_note=0x7f100093;
		public static final int menu_video=0x7f100094;
		public static final int missing_application=0x7f100095;
		public static final int missing_selection=0x7f100096;
		public static final int nearest_address=0x7f1000d5;
		public static final int need_county=0x7f1000d6;
		public static final int need_county_function=0x7f1000d7;
		public static final int need_google_play_services=0x7f1000d8;
		public static final int need_gps_function=0x7f1000d9;
		public static final int no=0x7f1000da;
		public static final int no_nearest_address=0x7f1000db;
		public static final int no_search_result=0x7f1000dc;
		public static final int note=0x7f1000dd;
		public static final int note_send=0x7f1000de;
		public static final int ok=0x7f1000df;
		public static final int optional=0x7f1000e0;
		public static final int out_of_mk_street=0x7f1000e1;
		public static final int password_required=0x7f1000e2;
		public static final int phone_state_dialog_message=0x7f1000e8;
		public static final int phone_state_dialog_title=0x7f1000e9;
		public static final int plus=0x7f1000ea;
		public static final int position1=0x7f1000eb;
		public static final int position2=0x7f1000ec;
		public static final int position_correction=0x7f1000ed;
		public static final int pref_key_device_id=0x7f1000ee;
		public static final int problem_in_log_sending=0x7f1000ef;
		public static final int request_error=0x7f1000f0;
		public static final int save=0x7f1000f1;
		public static final int save_coordinates_or_not=0x7f1000f2;
		public static final int search=0x7f1000f3;
		public static final int search_address=0x7f1000f4;
		public static final int search_coordinate=0x7f1000f5;
		public static final int search_housenumber=0x7f1000f6;
		public static final int search_in_progress=0x7f1000f7;
		public static final int search_info=0x7f1000f8;
		public static final int search_latitude=0x7f1000f9;
		public static final int search_longitude=0x7f1000fa;
		public static final int search_segment=0x7f1000fc;
		public static final int search_settlement=0x7f1000fd;
		public static final int search_street=0x7f1000fe;
		public static final int search_x=0x7f1000ff;
		public static final int search_y=0x7f100100;
		public static final int segment=0x7f100104;
		public static final int send=0x7f100105;
		public static final int server_error=0x7f100106;
		public static final int set=0x7f100107;
		public static final int sound_recording=0x7f10010a;
		public static final int sound_recording_for_video=0x7f10010b;
		public static final int stop_tracking=0x7f10010d;
		public static final int storage_dialog_message=0x7f10010e;
		public static final int storage_dialog_title=0x7f10010f;
		public static final int street_number=0x7f100110;
		public static final int success_note_creating=0x7f100111;
		public static final int success_save=0x7f100112;
		public static final int success_take_photo=0x7f100113;
		public static final int success_take_video=0x7f100114;
		public static final int take_photo_in_progress=0x7f100115;
		public static final int tera_title=0x7f100116;
		public static final int turn_on_gps=0x7f100117;
		public static final int unknown=0x7f100118;
		public static final int unknown_position=0x7f100119;
		public static final int unsuccess_download=0x7f10011a;
		public static final int unsuccess_note_creating=0x7f10011b;
		public static final int unsuccess_save=0x7f10011c;
		public static final int unsuccess_upload=0x7f10011d;
		public static final int unsuccess_upload_question=0x7f10011e;
		public static final int unuploaded_data=0x7f10011f;
		public static final int upgrade_in_progress=0x7f100120;
		public static final int upgrade_problem=0x7f100121;
		public static final int upload_data_or_not=0x7f100122;
		public static final int username_required=0x7f100123;
		public static final int yes=0x7f100124;
	}
	public static final class style {
		private style() {
		}

		public static final int AppTheme=0x7f11000b;
	}
	public static final class xml {
		private xml() {
		}

		public static final int file_paths=0x7f130000;
		public static final int global_tracker=0x7f130001;
	}
}
