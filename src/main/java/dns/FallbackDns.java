package dns;

import common.AppInfo;
import app.util6.Logger;

import app.cache2.WeightedCache;
import app.httpdns.HttpDnsManager;
import app.util2.AppUtils;
import app.util2.NetworkUtils;

import dnsconfig.CacheManager;

import org.minidns.record.InternetAddressRR;

import net.zalrorix.DnsCache;
import net.zalrorix.IpAddressUtil;

import com.pririvan.domain.model.LocalDomainIpInfo;
import com.pririvan.domain.server.DomainServer;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

import org.minidns.dnsmessage.DnsMessage;
import org.minidns.dnsmessage.Question;
import org.minidns.dnsqueryresult.StandardDnsQueryResult;
import org.minidns.record.Record;
import org.minidns.source.NetworkDataSource;

/**
 * okhttp Dns that tries several resolvers in turn and returns the first non-empty result. It
 * throws UnknownHostException only after every source has failed.
 */
public class FallbackDns implements Dns {

    /**
     * Each override only delegates to NetworkDataSource, so queries behave exactly as in the base
     * source.
     */
    public class PublicDnsSource extends NetworkDataSource {
        @Override // org.minidns.source.NetworkDataSource
        public StandardDnsQueryResult query(DnsMessage dnsMessage, InetAddress inetAddress, int i) throws IOException {
            return super.query(dnsMessage, inetAddress, i);
        }

        @Override // org.minidns.source.NetworkDataSource
        public DnsMessage queryUdp(DnsMessage dnsMessage, InetAddress inetAddress, int i) throws IOException {
            return super.queryUdp(dnsMessage, inetAddress, i);
        }

        @Override // org.minidns.source.NetworkDataSource
        public DnsMessage queryTcp(DnsMessage dnsMessage, InetAddress inetAddress, int i) throws IOException {
            return super.queryTcp(dnsMessage, inetAddress, i);
        }
    }

    // Order: HTTP DNS, cache, public DNS servers, then the system resolver.
    @Override // okhttp3.Dns
    public List<InetAddress> lookup(String str) throws UnknownHostException {
        ArrayList<InetAddress> arrayListC;
        long jCurrentTimeMillis = System.currentTimeMillis();
        if (!AppUtils.isDebuggable()) {
            throw new UnknownHostException("Public & Local all parse fail: cta status not pass");
        }
        // An IP literal needs no resolution, and getByName parses it without a network lookup.
        if (IpAddressUtil.isIpAddress(str)) {
            Logger.debug("DNS", "lookup hostname = ip  direct return ");
            return Arrays.asList(InetAddress.getByName(str));
        }
        // Any exception from HTTP DNS is logged and swallowed, so resolution falls through to the
        // cache.
        try {
            List<LocalDomainIpInfo> listLookup = HttpDnsManager.getInstance().lookup(str);
            if (listLookup != null && listLookup.size() > 0) {
                arrayListC = new ArrayList<>();
                for (LocalDomainIpInfo localDomainIpInfo : listLookup) {
                    // Entries whose ip is not a valid address are skipped. If none remain, the
                    // cache is tried next.
                    if (IpAddressUtil.isIpAddress(localDomainIpInfo.ip)) {
                        // getByAddress builds the address without a lookup and tags it with the
                        // requested host name.
                        arrayListC.add(InetAddress.getByAddress(str, IpAddressUtil.parseIpAddress(localDomainIpInfo.ip)));
                    }
                }
                if (arrayListC.size() != 0) {
                    Logger.debug("DNS", "lookup from httpdns[" + str + "]: suc cost:" + (System.currentTimeMillis() - jCurrentTimeMillis) + " [" + arrayListC + "]");
                    return arrayListC;
                }
            }
        } catch (Exception e) {
            Logger.debug("DNS", "lookup from httpdns[" + str + "]: fail:" + e.getLocalizedMessage());
            e.printStackTrace();
        }
        ArrayList<InetAddress> arrayListC3 = lookupFromCache(str);
        if (arrayListC3 != null) {
            Logger.debug("DNS", "lookup from cache dns[" + str + "]: suc cost:" + (System.currentTimeMillis() - jCurrentTimeMillis) + "[" + arrayListC3 + "]");
            return arrayListC3;
        }
        Logger.debug("DNS", "lookup from cache dns[" + str + "]: fail");
        boolean skipPublicDns;
        // Public DNS runs only when it is enabled, the host has not reached its failure limit, and
        // a region is set.
        if (AppInfo.isPublicDnsEnabled() && !DnsCache.hasTooManyFailures(str) && AppUtils.hasRegion()) {
            skipPublicDns = false;
        } else {
            skipPublicDns = true;
        }
        if (skipPublicDns) {
            Logger.debug("DNS", "lookup from public dns[" + str + "]: ignore");
        } else {
            // skipPublicDns is always false on this branch, so the servers are actually queried.
            ArrayList<InetAddress> arrayListE = lookupFromPublicDns(str, skipPublicDns);
            if (arrayListE != null) {
                Logger.debug("DNS", "lookup from public dns[" + str + "]: suc cost:" + (System.currentTimeMillis() - jCurrentTimeMillis) + "[" + arrayListE + "]");
                return arrayListE;
            }
            Logger.debug("DNS", "lookup from public dns[" + str + "]: fail");
            // Failures while offline are not counted, so a lost connection cannot push a host over
            // its failure limit.
            if (NetworkUtils.isNetworkAvailable(AppUtils.getAppContext())) {
                DnsCache.recordFailure(str);
            }
        }
        ArrayList<InetAddress> arrayListB2 = lookupFromExtraSource(str);
        if (arrayListB2 != null) {
            return arrayListB2;
        }
        // The system resolver is the last source. If it also returns nothing, the lookup throws.
        ArrayList<InetAddress> arrayListD = lookupFromLocalDns(str);
        if (arrayListD != null) {
            Logger.debug("DNS", "lookup from local dns[" + str + "]: suc cost:" + (System.currentTimeMillis() - jCurrentTimeMillis) + "[" + arrayListD + "]");
            return arrayListD;
        }
        Logger.debug("DNS", "lookup from local dns[" + str + "]: fail");
        throw new UnknownHostException("Public & Local all parse fail:" + str);
    }

    public final ArrayList<InetAddress> lookupFromExtraSource(String str) {
        return null;
    }

    /**
     * Returns null only when the host has no cache or the cache holds no values. Entries that fail
     * to convert are logged and skipped.
     */
    public final ArrayList<InetAddress> lookupFromCache(String str) {
        ArrayList<InetAddress> arrayList = new ArrayList<>();
        WeightedCache cache = DnsCache.getCache(str);
        if (cache == null || !cache.hasValues()) {
            return null;
        }
        for (WeightedCache.CacheEntry entry : cache.getValues()) {
            try {
                InetAddress byAddress = InetAddress.getByAddress(entry.getName(), entry.getData());
                arrayList.add(byAddress);
                Logger.debug("DNS", "cache lookup host=" + str + " ip=" + byAddress.getHostAddress());
            } catch (Exception e) {
                Logger.error("DNS", "cache lookup host error=" + e.getMessage());
            }
        }
        return arrayList;
    }

    /**
     * Any resolver exception, or an empty result, yields null instead of propagating.
     */
    public final ArrayList<InetAddress> lookupFromLocalDns(String str) throws UnknownHostException {
        ArrayList<InetAddress> arrayList = new ArrayList<>();
        System.currentTimeMillis();
        try {
            InetAddress[] allByName = InetAddress.getAllByName(str);
            if (allByName != null && allByName.length > 0) {
                // IPv4 addresses first
                for (InetAddress inetAddress : allByName) {
                    if (inetAddress instanceof Inet4Address) {
                        // Inserting at index 0 reverses the IPv4 order, so [v4a, v4b, v6] comes
                        // out as [v4b, v4a, v6].
                        arrayList.add(0, inetAddress);
                    } else {
                        arrayList.add(inetAddress);
                    }
                }
                return arrayList;
            }
            return null;
        } catch (Exception unused) {
            return null;
        }
    }

    /**
     * Servers are tried in CacheManager order. The first answer with A records wins, and that
     * server's A records replace the host's cache entry. Returns null when z is true, there are no
     * servers, or every server fails.
     */
    public final ArrayList<InetAddress> lookupFromPublicDns(String str, boolean z) {
        if (z) {
            return null;
        }
        ArrayList<InetAddress> arrayList = new ArrayList<>();
        PublicDnsSource publicDnsSource = new PublicDnsSource();
        for (DomainServer next : CacheManager.getServers()) {
            // Each query gets a fresh random message id.
            DnsMessage.Builder builder = DnsMessage.builder().setQuestion(new Question(str, Record.TYPE.A)).setId(new SecureRandom().nextInt()).setRecursionDesired(true).setOpcode(DnsMessage.OPCODE.QUERY).setResponseCode(DnsMessage.RESPONSE_CODE.NO_ERROR).setQrFlag(false);
            long jCurrentTimeMillis = System.currentTimeMillis();
            try {
                DnsMessage dnsMessageA = publicDnsSource.query(builder.build(), InetAddress.getByName(next.getAddress()), next.getPort()).response;
                if (dnsMessageA != null && dnsMessageA.answerSection.size() > 0) {
                    List<WeightedCache.CacheEntry> arrayList2 = new ArrayList<>();
                    for (Record next2 : dnsMessageA.answerSection) {
                        // Only A records carried as InternetAddressRR are used. Other records in the
                        // answer are ignored.
                        if (next2.getPayload().getType() == Record.TYPE.A && (next2.getPayload() instanceof InternetAddressRR)) {
                            byte[] bBytes = ((InternetAddressRR) next2.getPayload()).getIp();
                            arrayList.add(InetAddress.getByAddress(str, bBytes));
                            arrayList2.add(new WeightedCache.CacheEntry(str, bBytes));
                            Logger.debug("DNS", "public lookup ,dns=" + next.getDesc() + " host=" + str + " ip=" + next2.getPayload().toString() + " ts=" + (System.currentTimeMillis() - jCurrentTimeMillis));
                        }
                    }
                    if (!arrayList.isEmpty()) {
                        DnsCache.putCache(str, new WeightedCache(str, arrayList2, next));
                        return arrayList;
                    }
                }
            } catch (IOException e) {
                Logger.error("DNS", "public lookup host=" + str + " err:" + e.getMessage() + " ts=" + (System.currentTimeMillis() - jCurrentTimeMillis));
            }
        }
        return null;
    }
}
