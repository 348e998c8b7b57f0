/*
 * Turns local files into loadable data: for any File the loader builds load data keyed by the file
 * and a fetcher that opens it through a pluggable opener. The opener fixes the data type, so the
 * same loader yields input streams or read-only parcel file descriptors through the two factories.
 * The fetcher opens the file in loadData, reports the result to the callback, and closes what it
 * opened in cleanup.
 */
package unnamed;

import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class FileLoader<Data> implements ModelLoader<File, Data> {

    public final FileOpener<Data> opener;

    public FileLoader(FileOpener<Data> opener) {
        this.opener = opener;
    }

    @Override
    public final ModelLoader.LoadData<Data> buildLoadData(File model, int width, int height,
        Options options) {
        // The key wraps only the file, so requests for one file at different sizes or options
        // share a key.
        return new ModelLoader.LoadData<>(new FileKey(model),
            new FileFetcher<>(model, opener));
    }

    @Override
    public final boolean handles(File model) {
        // Every File is accepted, even a missing one; that case surfaces later as a load failure.
        return true;
    }

    public static class FileLoaderFactory<Data> implements ModelLoaderFactory<File, Data> {

        public final FileOpener<Data> opener;

        public FileLoaderFactory(FileOpener<Data> opener) {
            this.opener = opener;
        }

        @Override
        public final ModelLoader<File, Data> build(Registry registry) {
            // Each build makes a fresh loader sharing this factory's opener.
            return new FileLoader<>(opener);
        }
    }

    public static final class FileFetcher<Data> implements DataFetcher<Data> {
        public final File file;
        public final FileOpener<Data> opener;

        /**
         * Set by loadData and closed by cleanup; stays null until an open succeeds, leaving
         * cleanup nothing to close.
         */
        public Data data;

        public FileFetcher(File file, FileOpener<Data> opener) {
            this.file = file;
            this.opener = opener;
        }

        @Override
        public final void loadData(Priority priority, DataFetcher.Callback<? super Data> callback) {
            try {
                data = opener.open(file);
            } catch (FileNotFoundException e) {
                Log.isLoggable("FileLoader", 3);

                // Only FileNotFoundException is caught here; the failure goes to the callback and
                // onDataReady is skipped.
                callback.onLoadFailed(e);
                return;
            }

            // The data stays owned by this fetcher, which closes it in cleanup.
            callback.onDataReady(data);
        }

        @Override
        public final void cleanup() {
            if (data != null) {
                try {
                    // An IOException from close is caught and not passed on.
                    opener.close(data);
                } catch (IOException e) {
                }
            }

        }

        /**
         * Opening completes inside loadData, so there is no pending work to stop.
         */
        @Override
        public final void cancel() {
            // Do nothing.
        }

        @Override
        public final Class<Data> getDataClass() {
            return opener.getDataClass();
        }

        @Override
        public final DataSource getDataSource() {
            return DataSource.LOCAL;
        }
    }

    /**
     * One opener per data type: a FileNotFoundException from open becomes a load failure, and
     * close is what cleanup calls.
     */
    public interface FileOpener<Data> {
        Class<Data> getDataClass();

        Data open(File file) throws FileNotFoundException;

        void close(Data data) throws IOException;
    }

    public static final class InputStreamFactory extends FileLoaderFactory<InputStream> {
        public InputStreamFactory() {
            super(new FileOpener<InputStream>() {
                @Override
                public Class<InputStream> getDataClass() {
                    return InputStream.class;
                }

                @Override
                public InputStream open(File file) throws FileNotFoundException {
                    return new FileInputStream(file);
                }

                @Override
                public void close(InputStream inputStream) throws IOException {
                    inputStream.close();
                }
            });
        }
    }

    public static final class ParcelFileDescriptorFactory extends FileLoaderFactory<ParcelFileDescriptor> {
        public ParcelFileDescriptorFactory()  {
            super(new FileOpener<ParcelFileDescriptor>() {
                @Override
                public Class<ParcelFileDescriptor> getDataClass() {
                    return ParcelFileDescriptor.class;
                }

                @Override
                public ParcelFileDescriptor open(File file) throws FileNotFoundException {
                    // Opens read-only; a file that cannot be opened raises FileNotFoundException,
                    // as the opener contract expects.
                    return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                }

                @Override
                public void close(ParcelFileDescriptor parcelFileDescriptor) throws IOException {
                    parcelFileDescriptor.close();
                }
            });
        }
    }
}
