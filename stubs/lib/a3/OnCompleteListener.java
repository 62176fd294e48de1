package a3;

/** Stand-in for the Play services Tasks library (see Task). */
public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
