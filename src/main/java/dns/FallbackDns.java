/*
 * Resolves hostnames for OkHttp by trying several sources in turn and returning the first result
 * it accepts, or throwing UnknownHostException when no source produces one. An IP literal is
 * returned as it is. Any other name goes to the HTTP DNS manager, then to the DnsCache entry read
 * by lookupFromCache, then to lookupFromPublicDns, then to the system resolver.
 * lookupFromPublicDns queries the configured DNS servers through the nested PublicDnsSource and
 * stores a successful answer in DnsCache, so a later lookup of the same host can be served from
 * the cache step. DnsCache also keeps the per-host failure records that help decide whether the
 * public DNS step runs.
 */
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

public class FallbackDns implements Dns {

    /**
     * Each of the three overrides calls NetworkDataSource with the same message, server address
     * and port, so queries behave as they do in the library. Because this is an inner class, every
     * instance is tied to a FallbackDns instance.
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
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // Every step uses this start time, so each "cost" in the logs is the time since lookup
        // began, not the duration of that step alone.
        ArrayList<InetAddress> httpDnsAddresses;
        long startMillis = System.currentTimeMillis();
        if (!AppUtils.isDebuggable()) {
            throw new UnknownHostException("Public & Local all parse fail: cta status not pass");
        }
        // For an IP literal, InetAddress.getByName only checks the format, so no DNS query is sent
        // and nothing is cached.
        if (IpAddressUtil.isIpAddress(hostname)) {
            Logger.debug("DNS", "lookup hostname = ip  direct return ");
            return Arrays.asList(InetAddress.getByName(hostname));
        }
        try {
            // The catch below logs any exception from the HTTP DNS step, including a bad address
            // from getByAddress, and the lookup then moves on to the cache step instead of
            // failing.
            List<LocalDomainIpInfo> listLookup = HttpDnsManager.getInstance().lookup(hostname);
            if (listLookup != null && listLookup.size() > 0) {
                httpDnsAddresses = new ArrayList<>();
                for (LocalDomainIpInfo localDomainIpInfo : listLookup) {
                    // Entries whose ip string is not a valid address are dropped. If all of them
                    // are dropped, the list stays empty and the cache step runs next. Each kept
                    // address carries hostname as its host name.
                    if (IpAddressUtil.isIpAddress(localDomainIpInfo.ip)) {
                        httpDnsAddresses.add(InetAddress.getByAddress(hostname, IpAddressUtil.parseIpAddress(localDomainIpInfo.ip)));
                    }
                }
                if (httpDnsAddresses.size() != 0) {
                    Logger.debug("DNS", "lookup from httpdns[" + hostname + "]: suc cost:" + (System.currentTimeMillis() - startMillis) + " [" + httpDnsAddresses + "]");
                    return httpDnsAddresses;
                }
            }
        } catch (Exception e) {
            Logger.debug("DNS", "lookup from httpdns[" + hostname + "]: fail:" + e.getLocalizedMessage());
            e.printStackTrace();
        }
        ArrayList<InetAddress> cachedAddresses = lookupFromCache(hostname);
        // lookupFromCache returns null only when the host has no cache entry with values. Any
        // non-null list it returns is passed back unchanged, even one from which every entry was
        // skipped.
        if (cachedAddresses != null) {
            Logger.debug("DNS", "lookup from cache dns[" + hostname + "]: suc cost:" + (System.currentTimeMillis() - startMillis) + "[" + cachedAddresses + "]");
            return cachedAddresses;
        }
        Logger.debug("DNS", "lookup from cache dns[" + hostname + "]: fail");
        boolean skipPublicDns;
        // Public DNS runs only when all three checks pass: it is enabled in AppInfo, DnsCache does
        // not report too many failures for this host, and AppUtils reports a region. If any check
        // fails, the method goes straight on to the later sources.
        if (AppInfo.isPublicDnsEnabled() && !DnsCache.hasTooManyFailures(hostname) && AppUtils.hasRegion()) {
            skipPublicDns = false;
        } else {
            skipPublicDns = true;
        }
        if (skipPublicDns) {
            Logger.debug("DNS", "lookup from public dns[" + hostname + "]: ignore");
        } else {
            // On this branch skipPublicDns is always false, so the early null return inside
            // lookupFromPublicDns never fires from here.
            ArrayList<InetAddress> publicDnsAddresses = lookupFromPublicDns(hostname, skipPublicDns);
            if (publicDnsAddresses != null) {
                Logger.debug("DNS", "lookup from public dns[" + hostname + "]: suc cost:" + (System.currentTimeMillis() - startMillis) + "[" + publicDnsAddresses + "]");
                return publicDnsAddresses;
            }
            Logger.debug("DNS", "lookup from public dns[" + hostname + "]: fail");
            // A failure is recorded in DnsCache only while a network is available, so a lookup
            // that fails offline leaves the host's record unchanged.
            if (NetworkUtils.isNetworkAvailable(AppUtils.getAppContext())) {
                DnsCache.recordFailure(hostname);
            }
        }
        ArrayList<InetAddress> extraAddresses = lookupFromExtraSource(hostname);
        if (extraAddresses != null) {
            return extraAddresses;
        }
        // The system resolver is the last source. If it also returns null, the method throws
        // UnknownHostException with the hostname in the message.
        ArrayList<InetAddress> localDnsAddresses = lookupFromLocalDns(hostname);
        if (localDnsAddresses != null) {
            Logger.debug("DNS", "lookup from local dns[" + hostname + "]: suc cost:" + (System.currentTimeMillis() - startMillis) + "[" + localDnsAddresses + "]");
            return localDnsAddresses;
        }
        Logger.debug("DNS", "lookup from local dns[" + hostname + "]: fail");
        throw new UnknownHostException("Public & Local all parse fail:" + hostname);
    }

    public final ArrayList<InetAddress> lookupFromExtraSource(String hostname) {
        return null;
    }

    /**
     * Rebuilds addresses from the host's WeightedCache, which lookupFromPublicDns fills. Returns
     * null when there is no cache or it has no values. Each entry becomes an InetAddress built
     * from its stored name and raw bytes. An entry that InetAddress.getByAddress rejects, such as
     * a byte array that is not 4 or 16 long, is logged and skipped, and the other entries are
     * kept.
     */
    public final ArrayList<InetAddress> lookupFromCache(String hostname) {
        ArrayList<InetAddress> arrayList = new ArrayList<>();
        WeightedCache cache = DnsCache.getCache(hostname);
        if (cache == null || !cache.hasValues()) {
            return null;
        }
        for (WeightedCache.CacheEntry entry : cache.getValues()) {
            try {
                InetAddress byAddress = InetAddress.getByAddress(entry.getName(), entry.getData());
                arrayList.add(byAddress);
                Logger.debug("DNS", "cache lookup host=" + hostname + " ip=" + byAddress.getHostAddress());
            } catch (Exception e) {
                Logger.error("DNS", "cache lookup host error=" + e.getMessage());
            }
        }
        return arrayList;
    }

    /**
     * Resolves through InetAddress.getAllByName, the platform resolver. Returns null when the
     * result is empty or when any exception occurs, including UnknownHostException for an unknown
     * name.
     */
    public final ArrayList<InetAddress> lookupFromLocalDns(String hostname) throws UnknownHostException {
        ArrayList<InetAddress> arrayList = new ArrayList<>();
        try {
            InetAddress[] allByName = InetAddress.getAllByName(hostname);
            if (allByName != null && allByName.length > 0) {
                // IPv4 addresses first
                for (InetAddress inetAddress : allByName) {
                    if (inetAddress instanceof Inet4Address) {
                        // Inserting at index 0 puts IPv4 ahead of IPv6 but reverses the IPv4
                        // order. A resolver answer of [v4a, v6a, v4b] becomes [v4b, v4a, v6a].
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
     * server's A records replace the host's cache entry. Returns null when skipPublicDns is true, there are no
     * servers, or every server fails.
     */
    public final ArrayList<InetAddress> lookupFromPublicDns(String hostname, boolean skipPublicDns) {
        if (skipPublicDns) {
            return null;
        }
        ArrayList<InetAddress> arrayList = new ArrayList<>();
        // A single data source is reused for every server in the loop.
        PublicDnsSource publicDnsSource = new PublicDnsSource();
        for (DomainServer server : CacheManager.getServers()) {
            // A new query is built for each server: one A question, a fresh random id from
            // SecureRandom, recursion desired, opcode QUERY and the QR flag cleared, which marks
            // the message as a query and not a response.
            DnsMessage.Builder builder = DnsMessage.builder().setQuestion(new Question(hostname, Record.TYPE.A)).setId(new SecureRandom().nextInt()).setRecursionDesired(true).setOpcode(DnsMessage.OPCODE.QUERY).setResponseCode(DnsMessage.RESPONSE_CODE.NO_ERROR).setQrFlag(false);
            long startMillis = System.currentTimeMillis();
            try {
                // The server's address string is resolved with InetAddress.getByName. If it cannot
                // be resolved, the resulting UnknownHostException is an IOException, so the catch
                // below logs it and the loop tries the next server.
                DnsMessage response = publicDnsSource.query(builder.build(), InetAddress.getByName(server.getAddress()), server.getPort()).response;
                // A response with an empty answer section, or with answers but no A records,
                // leaves arrayList empty, so the loop moves on to the next server. For that reason
                // the returned list only ever holds one server's records.
                if (response != null && response.answerSection.size() > 0) {
                    List<WeightedCache.CacheEntry> cacheEntries = new ArrayList<>();
                    for (Record record : response.answerSection) {
                        // Only A records carried as InternetAddressRR are used. Other records in the
                        // answer are ignored.
                        if (record.getPayload().getType() == Record.TYPE.A && (record.getPayload() instanceof InternetAddressRR)) {
                            byte[] ip = ((InternetAddressRR) record.getPayload()).getIp();
                            arrayList.add(InetAddress.getByAddress(hostname, ip));
                            cacheEntries.add(new WeightedCache.CacheEntry(hostname, ip));
                            Logger.debug("DNS", "public lookup ,dns=" + server.getDesc() + " host=" + hostname + " ip=" + record.getPayload().toString() + " ts=" + (System.currentTimeMillis() - startMillis));
                        }
                    }
                    if (!arrayList.isEmpty()) {
                        // The records are stored in DnsCache together with the server that
                        // answered, and lookupFromCache reads them back on later lookups of this
                        // host.
                        DnsCache.putCache(hostname, new WeightedCache(hostname, cacheEntries, server));
                        return arrayList;
                    }
                }
            } catch (IOException e) {
                // Only IOException is handled here. Any other exception thrown while querying a
                // server ends this method and propagates out of lookup.
                Logger.error("DNS", "public lookup host=" + hostname + " err:" + e.getMessage() + " ts=" + (System.currentTimeMillis() - startMillis));
            }
        }
        return null;
    }
}
