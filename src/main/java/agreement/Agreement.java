package agreement;

/**
 * The policy groups that the consent screen lists, each with its title and numbered points.
 */
public enum Agreement {
    PRIVACY("隐私政策", new String[]{
            "我们仅在您同意后收集设备标识，用于账号与安全。",
            "您选择的文档只在您使用转换、识别或云存储时上传。",
            "您可随时在设置中撤回同意或注销账号。"}),
    TERMS("用户协议", new String[]{
            "请遵守法律法规使用本软件。",
            "会员服务按所购套餐提供。"}),
    STORAGE("存储权限", new String[]{
            "用于打开、编辑和保存您设备上的文档。"}),
    NOTIFICATION("通知权限", new String[]{
            "用于提示文档转换、下载等任务的进度。"});

    private final String title;
    private final String[] items;

    Agreement(String title, String[] items) {
        this.title = title;
        this.items = items;
    }

    public String getTitle() {
        return title;
    }

    public String[] getItems() {
        return items;
    }
}
