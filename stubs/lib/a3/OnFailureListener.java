package a3;

/** Stand-in for the Play services Tasks library (see Task). */
public interface OnFailureListener {
    void onFailure(Exception e);
}
