package j.com.eoi.util;

import com.github.jarod.qqwry.QQWry;

import java.io.IOException;
import java.nio.file.Paths;

/**
 * Looks up IPv4 addresses in a qqwry.dat file through qqwry-java.
 */
public class IPSeeker {
    private final QQWry qqwry;

    public IPSeeker(String fileName) throws IOException {
        qqwry = new QQWry(Paths.get(fileName));
    }

    /**
     * The location of ip, e.g. 江苏省南京市.
     */
    public String getCountry(String ip) {
        return qqwry.findIP(ip).getMainInfo();
    }

    /**
     * The network of ip, such as the ISP's name.
     */
    public String getArea(String ip) {
        return qqwry.findIP(ip).getSubInfo();
    }
}
