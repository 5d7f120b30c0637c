// Stand-in for the Renren Connect SDK sign-in error
// (renren.api.connect.android.exception.RenrenAuthError). The app only names the type.
package renren.api.connect.android.exception;

public class RenrenAuthError extends RuntimeException {
}
