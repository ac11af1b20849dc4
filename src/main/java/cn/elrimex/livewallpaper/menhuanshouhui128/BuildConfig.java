package cn.elrimex.livewallpaper.menhuanshouhui128;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
