package fm.jiecao.jcvideoplayer_lib;

public final class R {
  public static final class dimen {
    public static final int jc_progress_dialog_margin_top=0x7f0700ca;
    public static final int jc_volume_dialog_margin_left=0x7f0700cb;
  }
  public static final class drawable {
    public static final int jc_back=0x7f080205;
    public static final int jc_backward_icon=0x7f080206;
    public static final int jc_click_error_selector=0x7f080207;
    public static final int jc_click_pause_selector=0x7f080208;
    public static final int jc_click_play_selector=0x7f080209;
    public static final int jc_dialog_progress=0x7f08020a;
    public static final int jc_dialog_progress_bg=0x7f08020b;
    public static final int jc_enlarge=0x7f08020c;
    public static final int jc_error_normal=0x7f08020d;
    public static final int jc_error_pressed=0x7f08020e;
    public static final int jc_forward_icon=0x7f08020f;
    public static final int jc_loading=0x7f080210;
    public static final int jc_loading_bg=0x7f080211;
    public static final int jc_pause_normal=0x7f080212;
    public static final int jc_pause_pressed=0x7f080213;
    public static final int jc_play_normal=0x7f080214;
    public static final int jc_play_pressed=0x7f080215;
    public static final int jc_progress=0x7f080216;
    public static final int jc_seek_progress=0x7f080217;
    public static final int jc_seek_thumb=0x7f080218;
    public static final int jc_seek_thumb_normal=0x7f080219;
    public static final int jc_seek_thumb_pressed=0x7f08021a;
    public static final int jc_shrink=0x7f08021b;
    public static final int jc_title_bg=0x7f08021c;
    public static final int jc_volume_icon=0x7f08021d;
    public static final int jc_volume_progress_bg=0x7f08021e;
  }
  public static final class id {
    public static final int back=0x7f0a0030;
    public static final int bottom_progressbar=0x7f0a0041;
    public static final int cover=0x7f0a009c;
    public static final int current=0x7f0a009e;
    public static final int duration_image_tip=0x7f0a00b1;
    public static final int duration_progressbar=0x7f0a00b2;
    public static final int fullscreen=0x7f0a00dd;
    public static final int layout_bottom=0x7f0a0103;
    public static final int layout_top=0x7f0a010b;
    public static final int loading=0x7f0a011b;
    public static final int progress=0x7f0a017a;
    public static final int start=0x7f0a01cb;
    public static final int surface_container=0x7f0a01d7;
    public static final int thumb=0x7f0a01e5;
    public static final int title=0x7f0a01e7;
    public static final int total=0x7f0a01f5;
    public static final int tv_current=0x7f0a01f8;
    public static final int tv_duration=0x7f0a01f9;
    public static final int volume_progressbar=0x7f0a0205;
  }
  public static final class layout {
    public static final int jc_layout_base=0x7f0d0059;
    public static final int jc_layout_standard=0x7f0d005a;
    public static final int jc_progress_dialog=0x7f0d005b;
    public static final int jc_volume_dialog=0x7f0d005c;
  }
  public static final class string {
    public static final int app_name=0x7f100037;
  }
  public static final class style {
    public static final int jc_popup_toast_anim=0x7f1101b3;
    public static final int jc_style_dialog_progress=0x7f1101b4;
    public static final int jc_vertical_progressBar=0x7f1101b5;
  }
}
