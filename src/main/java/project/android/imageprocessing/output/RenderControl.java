package project.android.imageprocessing.output;

/**
 * Render控制器
 */
public interface RenderControl {

    /**
     * 设置背景颜色
     * @param r 色值0-1
     * @param g 色值0-1
     * @param b 色值0-1
     * @param a 色值0-1
     */
    public void setBackgroundColour(float r, float g, float b, float a);

    /**
     * 清空
     */
    public void clear();

    /**
     * 重置
     */
    public void reInitialize2();

    /**
     * 销毁
     */
    public void destroy();

    /**
     * 刷新
     */
    public void refresh();
}
