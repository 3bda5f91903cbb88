/*
 * Declares an empty event type that holds no fields or data.
 */
package fr.galmevan.nexusavailability.bus;

public class ProductsInformationsEvent {


}
