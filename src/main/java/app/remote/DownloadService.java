package app.remote;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Fetches a file by its full address.
 */
public interface DownloadService {

    /**
     * The body is not buffered: read it from the ResponseBody stream and close it when done.
     */
    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String url);
}
