package com.evvazo.wanted;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int click_here=0x7f020000;
        public static final int ic_launcher=0x7f020001;
        public static final int no=0x7f020002;
        public static final int settings=0x7f020003;
        public static final int switch_camera=0x7f020004;
        public static final int wanted=0x7f020005;
        public static final int yes=0x7f020006;
    }
    public static final class id {
        public static final int brightness_bar=0x7f05000d;
        public static final int camera_view=0x7f050001;
        public static final int cancel_button=0x7f05000a;
        public static final int filelist=0x7f050007;
        public static final int filename=0x7f05000b;
        public static final int list_layout=0x7f050006;
        public static final int no_button=0x7f050005;
        public static final int ok_button=0x7f050009;
        public static final int preview_layout=0x7f050000;
        public static final int settings_button=0x7f05000c;
        public static final int switch_button=0x7f050004;
        public static final int toolbar_layout=0x7f050008;
        public static final int wanted=0x7f050002;
        public static final int yes_button=0x7f050003;
    }
    public static final class layout {
        public static final int camera=0x7f030000;
        public static final int filedlg=0x7f030001;
        public static final int main=0x7f030002;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int brightness=0x7f040003;
        public static final int cancel=0x7f040009;
        public static final int completed=0x7f04000d;
        public static final int front_rear=0x7f04000b;
        public static final int jpeg_only=0x7f04000f;
        public static final int mail_not_configured=0x7f040011;
        public static final int mirrored=0x7f040004;
        public static final int more_apps=0x7f040007;
        public static final int not_authorized=0x7f040010;
        public static final int ok=0x7f040008;
        public static final int parent_dir=0x7f040012;
        public static final int photos=0x7f040001;
        public static final int save=0x7f040005;
        public static final int send_mail=0x7f040006;
        public static final int sending=0x7f04000c;
        public static final int settings=0x7f04000a;
        public static final int take_pic=0x7f040002;
        public static final int wanted_frame=0x7f04000e;
        public static final int warning_file_not_deleted=0x7f040017;
        public static final int warning_file_not_found=0x7f040016;
        public static final int warning_file_not_selected=0x7f040018;
        public static final int warning_media_unavailable=0x7f040015;
        public static final int warning_out_of_memory=0x7f040019;
        public static final int warning_sd_absent=0x7f040013;
        public static final int warning_sd_read_only=0x7f040014;
    }
}
