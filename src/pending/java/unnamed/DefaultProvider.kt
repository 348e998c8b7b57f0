/*
 * Function value that returns LambdaHolder.secondLambda each time it is called.
 */
package unnamed

val defaultProvider = { LambdaHolder.secondLambda }
