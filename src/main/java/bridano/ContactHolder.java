/*
 * Vector of contact address strings, which MainMenu refills from each roster reply.
 */
package bridano;

import java.util.Vector;

final class ContactHolder extends Vector {
}
