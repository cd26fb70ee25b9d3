package com.mm.neopanicguard.neopg.objects.registration

/** The user's order, its numbers held as the strings that the backend sends. */
class Order(val paymentPlanName: String, val productAttributes: ProductAttributes) {

    /** period: months a payment covers; countUsers: the users the plan covers. */
    class ProductAttributes(val period: String, val countUsers: String)
}
