/*
 * Holds a name, copied either by the copy constructor or by Object's field-by-field clone.
 */
package screens;

class Person implements Cloneable{
    public Person(){
    }

    public Person(Person ExistingPerson){
        Name = ExistingPerson.Name;
    }

    public  String   Name;

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
