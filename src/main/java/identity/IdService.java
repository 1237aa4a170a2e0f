package identity;

/**
 * The application component's identity service; IdServiceImpl is the binding AppModule provides.
 */
public interface IdService {
}
