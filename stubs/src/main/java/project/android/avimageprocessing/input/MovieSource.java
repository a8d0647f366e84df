package project.android.avimageprocessing.input;

/**
 * Stand-in for the image library's movie source (a video player): plays nothing, so it reports
 * neither frames nor the end of the movie.
 */
public class MovieSource extends RenderSource {

    public interface MovieListener {
        void didMoviePlayFinished();

        void didMoviePlayError(Exception e);
    }

    public MovieSource(String path) {
    }

    public void setListener(MovieListener listener) {
    }

    public void start() {
    }

    public void stop() {
    }
}
