package identity;

/**
 * Default IdService bound by AppModule.
 */
public class IdServiceImpl implements IdService {
}
