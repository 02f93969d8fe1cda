package d.m.a.engine;

/**
 * 贴纸信息
 */
public class StickerInfo {
    /**
     * 贴纸ID
     */
    public String stickerId;

    /**
     * 贴纸类型
     */
    public String businessType;

    /**
     * 贴纸路径
     */
    public String stickerPath;

    /**
     * 标志位
     */
    public int flags;

    /**
     * 开始时间, 默认为-1
     */
    public long startTime = -1;
}
