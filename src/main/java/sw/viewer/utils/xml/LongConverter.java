package sw.viewer.utils.xml;

/**
 * The Long converter the adapters name: a retcode may come as "1" or as hex such as "0x8FFFFFFE".
 */
public class LongConverter extends RetcodeConverter {
}
