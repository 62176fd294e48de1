package a3;

/** Stand-in for the Play services Tasks library (see Task). */
public interface Continuation<T, R> {
    R then(Task<T> task) throws Exception;
}
