package pelbero.scanner;

/**
 * Ticket lock: threads pass awaitTurn in arrival order and each must call advance once done, or
 * all later waiters block forever.
 */
public class TicketGate {
   private int nextTicket;
   private int currentTicket;

   public synchronized void awaitTurn() throws InterruptedException {
      // The ticket is taken under the monitor so no two callers get the same number.
      int ticket = this.nextTicket++;

      while(ticket != this.currentTicket) {
         this.wait();
      }

   }

   public synchronized void advance() {
      ++this.currentTicket;
      // notifyAll because only the thread holding the matching ticket may proceed.
      this.notifyAll();
   }
}
