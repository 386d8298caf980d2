/*
 * Admits threads one at a time in awaitTurn call order. Each caller must call advance when done to
 * let the next ticket through.
 */
package pelbero.scanner;

import java.util.HashSet;
import java.util.Set;

public class TicketGate {
   private int nextTicket;
   private int currentTicket;
   private final Set<Integer> abandonedTickets = new HashSet<>();

   public synchronized void awaitTurn() throws InterruptedException {
      int ticket = this.nextTicket++;

      try {
         while(ticket != this.currentTicket) {
            this.wait();
         }
      } catch (InterruptedException e) {
         // An interrupted waiter whose turn had come passes the turn on. One still queued is
         // recorded, so advance skips its ticket instead of stalling.
         if (ticket == this.currentTicket) {
            this.advance();
         } else {
            this.abandonedTickets.add(ticket);
         }
         throw e;
      }

   }

   public synchronized void advance() {
      ++this.currentTicket;
      while(this.abandonedTickets.remove(this.currentTicket)) {
         ++this.currentTicket;
      }
      this.notifyAll();
   }
}
