package app.fragment;

public interface WebNavigationListener
{
    void onLoginRequired(String url);
    void onOpenUrl(String url);
}
