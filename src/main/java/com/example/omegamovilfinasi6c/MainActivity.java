package com.example.omegamovilfinasi6c;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

//Actividad principal: desde aqui el cobrador abre la pantalla para descargar su cartera
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Button descargar =findViewById(R.id.btnDescargarCartera);
        //Abre DescargarCartera mediante un intent
        descargar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(v.getContext(),DescargarCartera.class));
            }
        });
    }
}
