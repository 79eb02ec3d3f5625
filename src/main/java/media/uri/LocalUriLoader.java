/*
 * Glide model loader for file, content and android.resource Uris that hands each Uri to a fetcher
 * made by a pluggable factory. Each nested factory is both the Glide ModelLoaderFactory and the
 * DataFetcherFactory: its build passes itself to a new loader, so buildLoadData calls back into
 * that same factory's buildFetcher. The three factories differ only in the data they produce (an
 * InputStream, an AssetFileDescriptor or a ParcelFileDescriptor), each read through the factory's
 * ContentResolver.
 */
package media.uri;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.data.AssetFileDescriptorLocalUriFetcher;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.FileDescriptorLocalUriFetcher;
import com.bumptech.glide.load.data.StreamLocalUriFetcher;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class LocalUriLoader<Data> implements ModelLoader<Uri, Data> {

    /**
     * handles declines Uris with any other scheme, such as http, so Glide tries its other loaders
     * for them.
     */
    public static final Set<String> SCHEMES =
            Collections.unmodifiableSet(
                    new HashSet<>(
                            Arrays.asList(
                                    ContentResolver.SCHEME_FILE, ContentResolver.SCHEME_CONTENT, ContentResolver.SCHEME_ANDROID_RESOURCE)));

    /**
     * Creates the fetcher that actually opens the Uri; the nested factories implement it.
     */
    public interface DataFetcherFactory<Data> {
        DataFetcher<Data> buildFetcher(Uri uri);
    }

    public final DataFetcherFactory<Data> fetcherFactory;

    public LocalUriLoader(DataFetcherFactory<Data> factory) {
        this.fetcherFactory = factory;
    }

    @Override
    public LoadData<Data> buildLoadData(@NonNull Uri model, int width, int height, @NonNull Options options) {
        // The cache key is the Uri alone, so width, height and options never split cache entries
        // for the same Uri. A new fetcher is created for each load.
        return new LoadData<>(new ObjectKey(model), fetcherFactory.buildFetcher(model));
    }

    @Override
    public boolean handles(@NonNull Uri uri) {
        return SCHEMES.contains(uri.getScheme());
    }

    public static class StreamFactory implements ModelLoaderFactory<Uri, InputStream>, DataFetcherFactory<InputStream> {
        public final ContentResolver contentResolver;

        public StreamFactory(ContentResolver contentResolver) {
            this.contentResolver = contentResolver;
        }

        @Override
        public DataFetcher<InputStream> buildFetcher(Uri model) {
            return new StreamLocalUriFetcher(contentResolver, model);
        }

        @NonNull
        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            // multiFactory is not needed, because fetching goes straight through the
            // ContentResolver held by this factory.
            return new LocalUriLoader<>(this);
        }

        /**
         * Nothing beyond the resolver is held, so teardown has nothing to release.
         */
        @Override
        public void teardown() {
            // Do nothing.
        }
    }

    /**
     * Produces AssetFileDescriptor data through Glide's asset file descriptor fetcher. It is built
     * the same way as the stream factory.
     */
    public static final class AssetFileDescriptorFactory
            implements ModelLoaderFactory<Uri, AssetFileDescriptor>, DataFetcherFactory<AssetFileDescriptor> {
        public final ContentResolver contentResolver;

        public AssetFileDescriptorFactory(ContentResolver contentResolver) {
            this.contentResolver = contentResolver;
        }

        @Override
        public DataFetcher<AssetFileDescriptor> buildFetcher(Uri model) {
            return new AssetFileDescriptorLocalUriFetcher(contentResolver, model);
        }

        @Override
        public ModelLoader<Uri, AssetFileDescriptor> build(MultiModelLoaderFactory multiFactory) {
            return new LocalUriLoader<>(this);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }

    /**
     * Produces ParcelFileDescriptor data through Glide's file descriptor fetcher, using the same
     * self-passing pattern as the other factories.
     */
    public static class ParcelFileDescriptorFactory
            implements ModelLoaderFactory<Uri, ParcelFileDescriptor>, DataFetcherFactory<ParcelFileDescriptor> {
        public final ContentResolver contentResolver;

        public ParcelFileDescriptorFactory(ContentResolver contentResolver) {
            this.contentResolver = contentResolver;
        }

        @Override
        public DataFetcher<ParcelFileDescriptor> buildFetcher(Uri model) {
            return new FileDescriptorLocalUriFetcher(contentResolver, model);
        }

        @NonNull
        @Override
        public ModelLoader<Uri, ParcelFileDescriptor> build(MultiModelLoaderFactory multiFactory) {
            return new LocalUriLoader<>(this);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
