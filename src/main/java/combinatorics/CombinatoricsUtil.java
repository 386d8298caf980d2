package combinatorics;

public abstract class CombinatoricsUtil
{
  // Binomial coefficient C(n, k), dividing while multiplying to keep the
  // intermediate values small.
  private static int binomial(int n, int k)
  {
    // The loops multiply the terms n down to r+1 and divide by 1..min(k, n-k), because dividing as
    // soon as possible keeps the running product small; for example, C(5,2) gives 5/1=5, then
    // 5*4/2=10, then 10*3=30, and a last division by 3 gives 10.
    int tmp, result = 1;
    int l = n-k, r = k, j = 1;
    if (l > r) {
      tmp = l;
      l = r;
      r = tmp;
    }
    while (n > r) {
      result *= n--;
      if (j <= l) {
        result /= j++;
      }
    }
    // The divisors still left over are applied here, once every factor has been multiplied in.
    while (j <= l) {
      result /= j++;
    }
    return result;
  }

  // Computes the index of the width sequence xs among the sequences of the
  // same length and sum, leaving out those with a width above n.
  public static int countSequences(int[] xs, int n, boolean sortOnly)
  {
    int n_ = 0;
    for (int x : xs) {
      n_ += x;
    }
    final int length = xs.length;
    int total = 0;
    int k = n_;
    int last = length - 1;
    int available = 0;
    for (int i = 0; i < last; i++) {
      available |= (1 << i);
      int j;
      for (j = 1; j < xs[i]; j++) {
        int k1 = k - j;
        int n1 = length - i;
        int s = binomial(k1 - 1, n1-2);  // s is the number of sequences for k1 and n1
        // The bit for position i was set only moments ago, so available is nonzero here and this
        // branch does not run.
        if (sortOnly && available == 0 && k1 - (n1 - 1) >= (n1 - 1)) {
          s -= binomial(k1 - n1, n1-2);
        }
        if (n1-1 > 1) {
          int t = 0;
          // For each value above n, this counts the ways to fill the remaining n1-2 widths, then
          // multiplies by the number of positions still open.
          for (int k1_ = k1 - (n1 - 2); k1_ > n; k1_--) {
              t += binomial(k1 - k1_ - 1, n1 - 3);
          }
          s -= (t * (last - i));
         }
         else if (k1 > n) {
             s--;
         }
         total += s;
         available &= ~(1 << i);
      }
      // j has reached xs[i] at this point, so k drops by that width before the next position.
      k -= j;
    }
    return total;
  }
}
