package air.com.technotal.shinobisaga;

public final class R {
    private R() {}
    public static final class color {
        public static int opaque_blue=0x7f010000;
        private color() {}
    }
    public static final class drawable {
        public static int air_72px_mobile_eula=0x7f020003;
        public static int banner=0x7f020004;
        public static int home=0x7f020005;
        public static int ic_adobe_logo=0x7f020006;
        public static int ic_adobe_tm_logo=0x7f020007;
        public static int ic_harman_logo=0x7f020008;
        public static int icon=0x7f020009;
        public static int mp_warning_32x32_n=0x7f02000a;
        public static int ouya_icon=0x7f02000b;
        public static int splash_landscape=0x7f02000c;
        public static int splash_portrait=0x7f02000d;
        private drawable() {}
    }
    public static final class id {
        public static int CertDetailsScrollView=0x7f030000;
        public static int CertificateDetails=0x7f030001;
        public static int Footer=0x7f030002;
        public static int Header=0x7f030003;
        public static int Line1=0x7f030004;
        public static int Line2=0x7f030005;
        public static int NegativeButton=0x7f030006;
        public static int NeutralButton=0x7f030007;
        public static int PositiveButton=0x7f030008;
        public static int ROW1=0x7f030009;
        public static int ROW2=0x7f03000a;
        public static int ServerName=0x7f03000b;
        public static int TrustQuestion=0x7f03000c;
        public static int WarningImage=0x7f03000d;
        public static int adview=0x7f03000e;
        public static int button_cancel=0x7f03000f;
        public static int button_ok=0x7f030010;
        public static int empty=0x7f030011;
        public static int file_save_button=0x7f030012;
        public static int file_save_label=0x7f030013;
        public static int file_save_name=0x7f030014;
        public static int file_save_panel=0x7f030015;
        public static int filecheck=0x7f030016;
        public static int filename=0x7f030017;
        public static int filepath=0x7f030018;
        public static int list=0x7f030019;
        private id() {}
    }
    public static final class layout {
        public static int activity_static_page=0x7f040000;
        public static int expandable_chooser_row=0x7f040001;
        public static int expandable_multiple_chooser_row=0x7f040002;
        public static int main=0x7f040003;
        public static int multiple_file_selection_panel=0x7f040004;
        public static int splash_screen_layout=0x7f040005;
        public static int ssl_certificate_warning=0x7f040006;
        private layout() {}
    }
    public static final class mipmap {
        public static int icon=0x7f050000;
        public static int ouya_icon=0x7f050001;
        private mipmap() {}
    }
    public static final class raw {
        public static int adobelogo=0x7f060000;
        public static int debugger=0x7f060001;
        public static int debuginfo=0x7f060002;
        public static int icon=0x7f060003;
        public static int mms_cfg=0x7f060004;
        public static int rgba8888=0x7f060005;
        public static int ss_cfg=0x7f060006;
        public static int ss_sgn=0x7f060007;
        public static int startga=0x7f060008;
        private raw() {}
    }
    public static final class string {
        public static int IDA_CERTIFICATE_DETAILS=0x7f070000;
        public static int IDA_CURL_INTERFACE_ALLSESS=0x7f070001;
        public static int IDA_CURL_INTERFACE_CERTIFICATE_DETAILS_TITLE=0x7f070002;
        public static int IDA_CURL_INTERFACE_CNAME_MSG=0x7f070003;
        public static int IDA_CURL_INTERFACE_NOSESS=0x7f070004;
        public static int IDA_CURL_INTERFACE_OK=0x7f070005;
        public static int IDA_CURL_INTERFACE_SERVER=0x7f070006;
        public static int IDA_CURL_INTERFACE_THISSESS=0x7f070007;
        public static int IDA_CURL_INTERFACE_TRUSTSER=0x7f070008;
        public static int IDA_CURL_INTERFACE_UNVERSER_2=0x7f070009;
        public static int IDA_CURL_INTERFACE_VIEW_CERT=0x7f07000a;
        public static int IDA_CURL_SSL_SECURITY_WARNING=0x7f07000b;
        public static int app_name=0x7f07000c;
        public static int app_version=0x7f07000d;
        public static int audio_files=0x7f07000e;
        public static int button_cancel=0x7f07000f;
        public static int button_exit=0x7f070010;
        public static int button_install=0x7f070011;
        public static int button_install_air_from_playstore=0x7f070012;
        public static int button_ok=0x7f070013;
        public static int empty_file_list=0x7f070014;
        public static int file_download=0x7f070015;
        public static int file_save_as=0x7f070016;
        public static int file_upload=0x7f070017;
        public static int image_files=0x7f070018;
        public static int text_air_missing_header=0x7f070019;
        public static int text_air_missing_text=0x7f07001a;
        public static int text_dont_show_again=0x7f07001b;
        public static int text_gamepreview_loading=0x7f07001c;
        public static int text_gamepreview_loading_error=0x7f07001d;
        public static int text_install_gamepreview_app=0x7f07001e;
        public static int text_install_runtime=0x7f07001f;
        public static int text_runtime_on_external_storage=0x7f070020;
        public static int text_runtime_required=0x7f070021;
        public static int title_adobe_air=0x7f070022;
        public static int video_files=0x7f070023;
        private string() {}
    }
    public static final class style {
        public static int Theme_NoShadow=0x7f080000;
        private style() {}
    }
    public static final class xml {
        public static int provider_paths=0x7f090000;
        private xml() {}
    }
}
