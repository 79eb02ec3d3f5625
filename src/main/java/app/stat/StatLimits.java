package app.stat;

/**
 * 统计相关
 */
public class StatLimits {
   
    /**
     * 每次最大上报数量
     */
    public static int maxBatchSize=30;

    /**
     * 每次发送的最大数据量（字节）
     */
    public static int maxPayloadBytes=20*1024;//设置20k
}
