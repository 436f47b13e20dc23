package R;

/**
 * Thrown by clients when the server answers with command -2 (the request was refused).
 */
public class ProtocolException extends Exception {
}
