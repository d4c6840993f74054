// Stand-in for ExoPlayer's OkHttp extension (ext.okhttp.OkHttpDataSourceFactory), which Maven Central
// does not serve for 2.14.2. It makes data sources that fetch over the caller's OkHttp Call.Factory.
package com.google.android.exoplayer2.ext.okhttp;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.BaseDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A DataSource.Factory whose data sources read http(s) URIs through OkHttp.
 */
public final class OkHttpDataSourceFactory implements DataSource.Factory {

    private final Call.Factory callFactory;
    private final String userAgent;
    private final TransferListener listener;

    public OkHttpDataSourceFactory(Call.Factory callFactory, String userAgent, TransferListener listener) {
        this.callFactory = callFactory;
        this.userAgent = userAgent;
        this.listener = listener;
    }

    @Override
    public DataSource createDataSource() {
        // Unlike ExoPlayer's OkHttpDataSourceFactory, whose sources are OkHttpDataSource instances
        // implementing HttpDataSource (request properties, response code and headers), this stub
        // returns plain BaseDataSource subclasses that send only the User-Agent and the DataSpec's
        // own headers.
        OkHttpSource source = new OkHttpSource(callFactory, userAgent);
        if (listener != null) {
            source.addTransferListener(listener);
        }
        return source;
    }

    /**
     * Reads the range of a DataSpec with one GET request.
     */
    private static final class OkHttpSource extends BaseDataSource {
        private final Call.Factory callFactory;
        private final String userAgent;
        private DataSpec dataSpec;
        private Response response;
        private InputStream stream;
        private long bytesRemaining;
        private boolean opened;

        OkHttpSource(Call.Factory callFactory, String userAgent) {
            super(true);
            this.callFactory = callFactory;
            this.userAgent = userAgent;
        }

        @Override
        public long open(DataSpec dataSpec) throws IOException {
            this.dataSpec = dataSpec;
            transferInitializing(dataSpec);
            Request.Builder request = new Request.Builder().url(dataSpec.uri.toString());
            if (userAgent != null) {
                request.header("User-Agent", userAgent);
            }
            for (Map.Entry<String, String> header : dataSpec.httpRequestHeaders.entrySet()) {
                request.header(header.getKey(), header.getValue());
            }
            if (dataSpec.position != 0 || dataSpec.length != C.LENGTH_UNSET) {
                String range = "bytes=" + dataSpec.position + "-";
                if (dataSpec.length != C.LENGTH_UNSET) {
                    range += dataSpec.position + dataSpec.length - 1;
                }
                request.header("Range", range);
            }
            try {
                response = callFactory.newCall(request.build()).execute();
            } catch (IOException e) {
                throw new HttpDataSource.HttpDataSourceException("Unable to connect", e, dataSpec,
                        HttpDataSource.HttpDataSourceException.TYPE_OPEN);
            }
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                int code = response.code();
                closeResponse();
                // ExoPlayer's OkHttpDataSource throws InvalidResponseCodeException here, carrying
                // the code and the response headers; this stub throws a plain
                // HttpDataSourceException with the code only in its message, so a catch for
                // InvalidResponseCodeException never sees it.
                throw new HttpDataSource.HttpDataSourceException("Response code: " + code, dataSpec,
                        HttpDataSource.HttpDataSourceException.TYPE_OPEN);
            }
            stream = body.byteStream();
            // A server that ignores the Range header answers 200 with the whole file: skip to the position.
            long skip = response.code() == 200 ? dataSpec.position : 0;
            long contentLength = body.contentLength();
            if (dataSpec.length != C.LENGTH_UNSET) {
                bytesRemaining = dataSpec.length;
            } else {
                bytesRemaining = contentLength == -1 ? C.LENGTH_UNSET : contentLength - skip;
            }
            while (skip > 0) {
                long skipped = stream.skip(skip);
                if (skipped <= 0) {
                    if (stream.read() == -1) {
                        closeResponse();
                        throw new HttpDataSource.HttpDataSourceException("Position beyond the end", dataSpec,
                                HttpDataSource.HttpDataSourceException.TYPE_OPEN);
                    }
                    skipped = 1;
                }
                skip -= skipped;
            }
            opened = true;
            transferStarted(dataSpec);
            return bytesRemaining;
        }

        @Override
        public int read(byte[] buffer, int offset, int readLength) throws IOException {
            if (readLength == 0) {
                return 0;
            }
            if (bytesRemaining == 0) {
                return C.RESULT_END_OF_INPUT;
            }
            int toRead = bytesRemaining == C.LENGTH_UNSET ? readLength : (int) Math.min(readLength, bytesRemaining);
            int read;
            try {
                read = stream.read(buffer, offset, toRead);
            } catch (IOException e) {
                throw new HttpDataSource.HttpDataSourceException(e, dataSpec,
                        HttpDataSource.HttpDataSourceException.TYPE_READ);
            }
            if (read == -1) {
                return C.RESULT_END_OF_INPUT;
            }
            if (bytesRemaining != C.LENGTH_UNSET) {
                bytesRemaining -= read;
            }
            bytesTransferred(read);
            return read;
        }

        @Override
        public Uri getUri() {
            return response == null ? null : Uri.parse(response.request().url().toString());
        }

        @Override
        public void close() {
            if (opened) {
                opened = false;
                transferEnded();
            }
            closeResponse();
        }

        private void closeResponse() {
            if (response != null) {
                response.close();
                response = null;
            }
            stream = null;
        }
    }
}
