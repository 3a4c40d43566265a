package ag.sportradar.android.sdk;

public final class R {
  public static final class attr {
    public static final int circleCrop = 2130903124;
    public static final int imageAspectRatio = 2130903199;
    public static final int imageAspectRatioAdjust = 2130903200;
  }

  public static final class drawable {
    public static final int common_full_open_on_phone = 2131165351;
  }

  public static final class id {
    public static final int adjust_height = 2131230759;
    public static final int adjust_width = 2131230760;
    public static final int none = 2131231257;
  }

  public static final class integer {
    public static final int google_play_services_version = 2131296262;
  }

  public static final class string {
    public static final int common_google_play_services_enable_button = 2131558581;
    public static final int common_google_play_services_enable_text = 2131558582;
    public static final int common_google_play_services_enable_title = 2131558583;
    public static final int common_google_play_services_install_button = 2131558584;
    public static final int common_google_play_services_install_title = 2131558586;
    public static final int common_google_play_services_notification_ticker = 2131558587;
    public static final int common_google_play_services_unknown_issue = 2131558588;
    public static final int common_google_play_services_unsupported_text = 2131558589;
    public static final int common_google_play_services_update_button = 2131558590;
    public static final int common_google_play_services_update_text = 2131558591;
    public static final int common_google_play_services_update_title = 2131558592;
    public static final int common_open_on_phone = 2131558595;
    public static final int common_signin_button_text = 2131558596;
    public static final int common_signin_button_text_long = 2131558597;
  }

  public static final class styleable {
    public static final int[] LoadingImageView = {
      0x7f030054, 0x7f03009f, 0x7f0300a0
    };
    /**
     * <p>This symbol is the offset where the {@link ag.sportradar.android.sdk.R.attr#circleCrop}
     * attribute's value can be found in the {@link #LoadingImageView} array.
     *
     * @attr name ag.sportradar.android.sdk:circleCrop
     */
    public static final int LoadingImageView_circleCrop = 0;
    /**
     * <p>This symbol is the offset where the
     * {@link ag.sportradar.android.sdk.R.attr#imageAspectRatio} attribute's value can be
     * found in the {@link #LoadingImageView} array.
     *
     * @attr name ag.sportradar.android.sdk:imageAspectRatio
     */
    public static final int LoadingImageView_imageAspectRatio = 1;
    /**
     * <p>This symbol is the offset where the
     * {@link ag.sportradar.android.sdk.R.attr#imageAspectRatioAdjust}
     * attribute's value can be found in the {@link #LoadingImageView} array.
     *
     * @attr name ag.sportradar.android.sdk:imageAspectRatioAdjust
     */
    public static final int LoadingImageView_imageAspectRatioAdjust = 2;
  }
}
