/*
 * Inherits everything from BaseActivity and declares no members of its own.
 */
package mn.databank.ac.Activities;

public class OperationActivity extends BaseActivity {

}
